/*
 * Wraps five CustomerRepository calls in callbacks, and each one works the same way. It checks the
 * shared connectivity object first, and only when that reports a connection does it call the
 * repository and subscribe with a failure handler and a success handler. When offline, the
 * repository is never called and the error callback is invoked at once, inside the method, with a
 * Throwable whose message is NO INTERNET CONNECTION. The ViewModel keeps no state of its own, so
 * results reach the caller only through the lambdas passed in.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectivity
import com.qualaro.robin.kotlin.data.model.response.AccountSummaryResponse
import com.qualaro.robin.kotlin.data.model.response.CustomerPointsResponse
import com.qualaro.robin.kotlin.data.model.response.CustomerResponse
import repositories.CustomerRepository

class CustomerViewModel(
    private val repository: CustomerRepository
) : ViewModel() {

    fun getCustomerByEmail(
        email: String,
        successBlock: (CustomerResponse) -> Unit,
        errorBlock: (error: Throwable) -> Unit,
    ) {
        if (connectivity.isConnected()) {
            // This subscribe takes the failure handler first and the success handler second, as
            // the lambda types show: the first forwards a Throwable, the second a
            // CustomerResponse.
            repository.getCustomerByEmail(email).subscribe(
                {
                    errorBlock(it)
                },
                { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun getAccountSummary(
        email: String,
        successBlock: (AccountSummaryResponse) -> Unit,
        errorBlock: (error: Throwable) -> Unit,
    ) {
        if (connectivity.isConnected()) {
            repository.getAccountSummary(email).subscribe(
                {
                    errorBlock(it)
                },
                { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun checkCustomerStatus(
        id: Int,
        email: String,
        successBlock: (CustomerPointsResponse) -> Unit,
        errorBlock: (Throwable) -> Unit
    ) {
        if (connectivity.isConnected()) {
            // The id and email go to the repository unchanged, and success delivers a
            // CustomerPointsResponse, the same type that redeemEarnPoints returns.
            repository.checkCustomerStatus(id, email).subscribe(
                {
                    errorBlock(it)
                },
                { successBlock(it) }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun redeemEarnPoints(
        email: String,
        ruleType: String,
        onRedeemEarnPointsSuccess: (CustomerPointsResponse) -> Unit,
        errorBlock: (error: Throwable) -> Unit
    ) {
        if (connectivity.isConnected()) {
            repository.redeemEarnPoints(email, ruleType).subscribe(
                {
                    errorBlock(it)
                },
                {
                    onRedeemEarnPointsSuccess(it)
                }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }

    fun updateBirthdate(
        email: String,
        birthdate: String,
        successBlock: (AccountSummaryResponse) -> Unit,
        errorBlock: (error: Throwable) -> Unit,
    ) {
        if (connectivity.isConnected()) {
            // The birthdate string is passed on as given, with no format check here, and the reply
            // is an AccountSummaryResponse, the same type getAccountSummary delivers.
            repository.updateBirthdate(email, birthdate).subscribe(
                {
                    errorBlock(it)
                },
                {
                    successBlock(it)
                }
            )
        } else {
            errorBlock(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
