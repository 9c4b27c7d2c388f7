/*
 * Forwards delivery requests from the UI to DeliveryRepository and hands results back through
 * callbacks. Each method first checks connectivity. When connected, it starts the repository call
 * with enqueue and passes the error or success value to the matching callback. When offline, it
 * makes no request and reports a Throwable on the error path instead.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectivity
import deliverymodel.PrivateDeliveryResponse
import requestmodel.CustomDeliveryCheckoutData
import requestmodel.CustomDeliveryRequest
import requestmodel.RouteProductRequest
import responsemodel.StackDiscountResponse
import okhttp3.ResponseBody
import repository.DeliveryRepository
import discountmodel.StackDiscountRequest

/**
 * Keeps no state beyond the injected repository, so callers must keep whatever their callbacks
 * receive.
 */
class DeliveryViewModel(private val repository: DeliveryRepository) : ViewModel() {

    /**
     * Sends a custom delivery request and passes the raw, unparsed response body to the success
     * callback.
     */
    fun submitCustomDelivery(
        customDeliveryRequest: CustomDeliveryRequest, onGetCustomDeliverySuccess: (result: ResponseBody) -> Unit, onErrorReturn: (error: Throwable?) -> Unit
    ) {
        if (connectivity.isConnected()) {
            repository.submitCustomDelivery(customDeliveryRequest)
                .enqueue(error = { onErrorReturn(it) }, success = {
                    onGetCustomDeliverySuccess(it)
                })
        } else {
            // When offline, no request is made and the error callback runs directly on the calling
            // thread with this fixed message.
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Looks up private delivery for an app and service option; success yields a typed
     * PrivateDeliveryResponse.
     */
    fun fetchPrivateDelivery(appId: String, serviceOption: String, onPrivateDeliverySuccess: (result: PrivateDeliveryResponse) -> Unit, onErrorReturn: (error: Throwable?) -> Unit) {
        if (connectivity.isConnected()) {
            repository.fetchPrivateDelivery(appId, serviceOption)
                .enqueue(error = { onErrorReturn(it) }, success = {
                    onPrivateDeliverySuccess(it)
                })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Takes one RouteResponseCallback object instead of two lambdas, so a single listener receives
     * both outcomes.
     */
    fun fetchRoutes(appId: String, routeProductRequest: RouteProductRequest, routeResponse: RouteResponseCallback) {
        if (connectivity.isConnected()) {
            repository.fetchRoutes(appId, routeProductRequest)
                .enqueue(error = { routeResponse.onError(it) }, success = {
                    routeResponse.onSuccess(it)
                })
        } else {
            routeResponse.onError(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Follows the same flow as submitCustomDelivery but sends CustomDeliveryCheckoutData to the
     * repository's checkout call.
     */
    fun checkoutCustomDelivery(
        customDeliveryCheckoutData: CustomDeliveryCheckoutData, onGetCustomDeliverySuccess: (result: ResponseBody) -> Unit, onErrorReturn: (error: Throwable?) -> Unit
    ) {
        if (connectivity.isConnected()) {
            repository.checkoutCustomDelivery(customDeliveryCheckoutData)
                .enqueue(error = { onErrorReturn(it) }, success = {
                    onGetCustomDeliverySuccess(it)
                })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Success yields a typed StackDiscountResponse for the given app id.
     */
    fun applyStackDiscount(appid: String, stackDiscountRequest: StackDiscountRequest, onStackDiscountSuccess: (result: StackDiscountResponse) -> Unit, onErrorReturn: (error: Throwable?) -> Unit) {
        if (connectivity.isConnected()) {
            repository.applyStackDiscount(appid, stackDiscountRequest).enqueue(error = { onErrorReturn(it) }, success = {
                onStackDiscountSuccess(it)
            })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

}
