/*
 * Asks AuthRepository to reset the password for an email address. Each failure message is logged
 * to analytics under the RESET_PASSWORD screen key before it is passed to the failure callback,
 * and a missing network is reported without calling the repository.
 */
package app.viewmodel

import analytics.AnalyticsLogger
import androidx.lifecycle.ViewModel
import auth.AuthRepository
import com.shopify.buy3.GraphResponse
import com.shopify.buy3.Storefront
import com.qualaro.robin.kotlin.InternetConnectionManager
import app.constant.LogLevel
import app.constant.Screen
import org.json.JSONObject
import source.AnalyticsSource

class PasswordResetViewModel : ViewModel() {
    fun resetPassword(
        email: String,
        onResetPasswordCallSuccess: (data: GraphResponse<Storefront.Mutation>) -> Unit,
        onResetPasswordCallFailure: (msg: String) -> Unit
    ) {
        if (InternetConnectionManager.isNetworkAvailable()) {
            AuthRepository.resetPassword(email, {
                onResetPasswordCallSuccess(it)
            }, {
                val data = JSONObject()
                // The failure text is stored under "error", so the analytics entry carries the
                // same message the caller receives.
                data.put("error", it)
                AnalyticsLogger.log(Screen.RESET_PASSWORD.key, Screen.RESET_PASSWORD.key, data, LogLevel.ERROR, AnalyticsSource.SHOPIFY_SDK)
                onResetPasswordCallFailure(it)
            })
        } else {
            // The message is Throwable's toString(), so the caller receives "java.lang.Throwable:
            // NO INTERNET CONNECTION" rather than the bare text.
            onResetPasswordCallFailure(
                Throwable("NO INTERNET CONNECTION").toString()
            )
        }
    }
}
