/*
 * Sends an AddProductRequestBody to WishlistRepository only when the shared connectivity check
 * passes, and hands the raw ResponseBody to the success lambda. When offline, or when the call
 * fails, the error lambda gets a Throwable instead.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectivity
import request.AddProductRequestBody
import okhttp3.ResponseBody
import repositories.WishlistRepository

class WishlistViewModel(
    private val repository: WishlistRepository
) : ViewModel() {

    fun addProductToWishlist(
        addProductRequestBody: AddProductRequestBody,
        onAddProductInWishlistSuccess: (ResponseBody) -> Unit,
        onErrorReturn: (Throwable) -> Unit
    ) {
        if (connectivity.isConnected()) {
            // The first lambda receives the failure and the second the response.
            repository.addProductToWishlist(addProductRequestBody).subscribe(
                { onErrorReturn.invoke(it) },
                { onAddProductInWishlistSuccess.invoke(it) }
            )
        } else {
            onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
        }
    }
}
