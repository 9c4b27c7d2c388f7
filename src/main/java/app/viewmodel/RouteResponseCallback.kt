/*
 * A listener pair that DeliveryViewModel.fetchRoutes uses to deliver route results or errors.
 */
package app.viewmodel

import okhttp3.ResponseBody

interface RouteResponseCallback {
    fun onSuccess(result: ResponseBody)
    fun onError(error: Throwable)
}
