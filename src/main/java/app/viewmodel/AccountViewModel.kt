/*
 * Wraps account calls in a network check and reports their outcomes through caller callbacks. Each
 * method first asks networkUtils whether a network is available. When it is not, the two register
 * methods send a "NO INTERNET CONNECTION" Throwable to onErrorReturn, while the other three do
 * nothing. Repository calls use two-lambda subscribe calls whose first lambda receives the failure
 * and whose second receives the result. Only QualaroRepository is held as state; Shopify
 * registration goes through AuthRepository, and reward points are written to the current
 * UserSession user.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.constant.ApiEndpoint
import app.constant.LogLevel
import app.constant.Screen
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.networkUtils
import m8.QualaroRegisterRequestBody
import m9.CountryCodeResponse
import okhttp3.ResponseBody
import org.json.JSONObject
import q9.AuthRepository
import r9.QualaroRepository
import t6.AnalyticsSource
import util.AnalyticsLogger
import util.AnalyticsTracker
import util.FeatureConstants.Feature

class AccountViewModel(private val repository: QualaroRepository) : ViewModel() {

    fun loadCountryCodes(
        onQualaroRegisterCountryCodeSuccess: (countryCodeResponse: CountryCodeResponse) -> Unit,
        onErrorReturn: (e: Throwable) -> Unit
    ) {
        try {
            if (networkUtils.isNetworkAvailable()) {
                // When offline, neither callback runs. A failure is logged under the register
                // screen and phone-code endpoint before it is passed to onErrorReturn.
                repository.getCountryCodes().subscribe({ error ->
                    AnalyticsLogger.logError(
                        Screen.REGISTER.key, ApiEndpoint.REGISTER_PHONE_CODE.key, error
                    )
                    onErrorReturn(error)
                }, { countryCodeResponse ->
                    onQualaroRegisterCountryCodeSuccess(countryCodeResponse)
                })
            }
        } catch (e: Exception) {
            // Exceptions thrown inside this try are printed and never reach onErrorReturn.
            e.printStackTrace()
        }
    }

    fun fetchRewardPoints() {
        try {
            if (networkUtils.isNetworkAvailable()) {
                repository.getRewardPoints().subscribe({ errorResponse ->
                    errorResponse.message?.let {
                        AnalyticsTracker.trackEvent(
                            Feature.REWARDS.key, AppConstants.EMPTY_STRING, 0, true, it,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            AppConstants.EMPTY_STRING, AppConstants.EMPTY_STRING,
                            LogLevel.ERROR, AnalyticsSource.ERROR_TRACKER
                        )

                    }
                }, { jsonResponse ->
                    val data =
                        JSONObject(jsonResponse.string()).getString("current_points")
                    // current_points is read from the JSON body as a string and stored as a Float,
                    // so "120" becomes 120.0f on the current user.
                    UserSession.getCurrentUser().currentRewardPoints = data.toFloat()
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun registerShopifyCustomer(
        fName: String,
        lName: String,
        email: String,
        password: String,
        phone: String,
        onShopifyRegisterSuccess: (userSession: UserSession) -> Unit,
        onErrorReturn: (e: Throwable) -> Unit
    ) {
        try {
            if (networkUtils.isNetworkAvailable()) {
                AuthRepository.registerShopifyCustomer(
                    fName, lName, email, password, phone, {
                        onShopifyRegisterSuccess(it)
                    }, {
                        onErrorReturn(it)
                    })
            } else {
                // Unlike loadCountryCodes, this method reports the offline case to the caller.
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun refreshCart() {
        if (networkUtils.isNetworkAvailable()) {
            // Both callbacks are empty, so the outcome is ignored, and this method has no
            // try/catch.
            repository.getCart().subscribe({}, {})
        }
    }

    fun registerQualaroCustomer(
        qualaroRegisterRequestBody: QualaroRegisterRequestBody,
        onQualaroRegisterSuccess: (response: ResponseBody) -> Unit,
        onErrorReturn: (e: Throwable) -> Unit
    ) {
        // This method has no try/catch, so exceptions thrown here synchronously reach the caller.
        if (networkUtils.isNetworkAvailable()) {
            repository.registerCustomer(qualaroRegisterRequestBody)
                .subscribe({
                    AnalyticsLogger.logError(
                        Screen.REGISTER.key, ApiEndpoint.REGISTER.key, it
                    )
                    onErrorReturn(it)
                }, {
                    onQualaroRegisterSuccess(it)
                })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
