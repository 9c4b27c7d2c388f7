/*
 * Passes availability checks and re-orders to OrderRepository2 when a network is available and
 * relays each outcome to the caller's callbacks. When offline, both methods call onErrorReturn
 * with a "NO INTERNET CONNECTION" Throwable; nothing is logged and no exceptions are caught.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.networkUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import r9.OrderRepository2

class OrderViewModel(private val repository: OrderRepository2) : ViewModel() {

    fun checkAvailability(
        url: String,
        obj: JSONObject,
        onAvailSuccess: (response: ResponseBody) -> Unit,
        onErrorReturn: (e: Throwable) -> Unit
    ) {
        if (networkUtils.isNetworkAvailable())
            repository.checkAvailability(url, obj)
                .subscribe({
                    onErrorReturn(it)
                }, {
                    onAvailSuccess(it)
                })
        else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

    fun reOrder(
        orderId: String,
        onReOrderSuccess: (responseBody: ResponseBody) -> Unit,
        onErrorReturn: (e: Throwable) -> Unit
    ) {
        if (networkUtils.isNetworkAvailable()) {
            repository.reOrder(orderId).subscribe({
                onErrorReturn(it)
            }, {
                onReOrderSuccess(it)
            })
        } else
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
    }

}
