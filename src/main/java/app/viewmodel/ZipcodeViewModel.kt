/*
 * Validates a zipcode request through ZipcodeRepository only when the shared connectivity check
 * reports a connection. The raw ResponseBody goes to the success lambda unparsed, and when offline
 * the error lambda gets a NO INTERNET CONNECTION Throwable.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectivity
import apimodel.ZipcodeValidatorRequest
import okhttp3.ResponseBody
import repositories.ZipcodeRepository

class ZipcodeViewModel(
    private val repository: ZipcodeRepository
) : ViewModel() {

    fun validateZipcode(
        zipcodeValidatorRequest: ZipcodeValidatorRequest,
        onZipcodeValidatorSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (connectivity.isConnected()) {
            // The failure handler comes first here, and the success handler second.
            repository.validateZipcode(zipcodeValidatorRequest).subscribe(
                { onErrorReturn.invoke(it) },
                { onZipcodeValidatorSuccess.invoke(it) }
            )
        } else {
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
