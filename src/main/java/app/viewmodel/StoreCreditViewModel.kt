/*
 * Reads store credits and submits a RetrieveStoreCreditRequest through RewardsRepository. Both
 * calls use the delivery calls' guard: check connectivity, then enqueue the request and forward
 * the error or success to the caller's callbacks. When offline, they report a no-connection
 * Throwable instead.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import com.qualaro.robin.kotlin.connectivity
import com.qualaro.robin.kotlin.data.model.response.StoreCreditsResponse
import requestmodel.RetrieveStoreCreditRequest
import okhttp3.ResponseBody
import repository.RewardsRepository

class StoreCreditViewModel(private val repository: RewardsRepository) :ViewModel() {

    /**
     * Success yields a parsed StoreCreditsResponse for the given app and customer.
     */
    fun getStoreCredits(appId: String, customerID:String, onSuccessResponce: (result: StoreCreditsResponse) -> Unit, onErrorReturn: (error: Throwable?) -> Unit) {
        if (connectivity.isConnected()) {
            repository.getStoreCredits(appId,customerID).enqueue(error = { onErrorReturn(it) }, success = {
                onSuccessResponce(it)
            })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

    /**
     * Sends the request for this customer and passes the raw, unparsed response body to the
     * success callback.
     */
    fun retrieveStoreCredits(appId: String, customerID:String,rewardsRetriveStoreCredits: RetrieveStoreCreditRequest, onSuccessResponce: (result: ResponseBody) -> Unit, onErrorReturn: (error: Throwable?) -> Unit) {
        if (connectivity.isConnected()) {
            repository.retriveStoreCredit(appId,customerID,rewardsRetriveStoreCredits).enqueue(error = { onErrorReturn(it) }, success = {
                onSuccessResponce(it)
            })
        } else {
            onErrorReturn(Throwable("NO INTERNET CONNECTION"))
        }
    }

}
