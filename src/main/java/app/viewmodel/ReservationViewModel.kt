/*
 * Wraps ReservationRepository calls that create a checkout, claim a reservation, fetch the current
 * user's reservation and fetch reservation details. Each call first checks the network and answers
 * through the success or error callback it is given. The three reservation calls read an
 * HttpException's JSON error body for its "message" field and pass that on as a new Throwable,
 * falling back to the original exception when the body cannot be parsed. Their responses reach the
 * success callback only when status is "success". Any other status turns the response's message
 * into an error.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.qualaro.model.AppConstants
import com.qualaro.model.UserSession
import com.qualaro.robin.kotlin.InternetConnectionManager
import org.json.JSONException
import org.json.JSONObject
import request.BlynkCheckoutRequest
import request.ReservationClaimRequest
import repository.ReservationRepository
import retrofit2.HttpException
import reservation.CheckoutStatusResponse
import reservation.ReservationClaimResponse
import reservation.ReservationResponse

class ReservationViewModel(private val reservationRepository: ReservationRepository) : ViewModel() {

    val reservationResponse = MutableLiveData<ReservationResponse>()
    val statusCode = MutableLiveData<Int>()
    val loading = MutableLiveData<Boolean>()


    /**
     * Unlike the other calls, this one passes failures and responses through untouched, with no
     * error-body parsing and no status check.
     */
    fun createCheckout(
        url: String,
        blynkReservationProductCheckoutRequest: BlynkCheckoutRequest,
        onSuccessStatusMessage: (stausResponse: CheckoutStatusResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        try {
            if (InternetConnectionManager.isNetworkAvailable()) {

                reservationRepository.createCheckout(url, blynkReservationProductCheckoutRequest).dCompose(
                    { throws: Throwable ->
                        onErrorReturn(throws)
                    },
                    { reservationResponseData: CheckoutStatusResponse ->
                        onSuccessStatusMessage(reservationResponseData)
                    }
                )
            } else {
                onErrorReturn(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (ex: Exception) {
            // An exception that reaches this catch is printed, and no callback is invoked for it.
            ex.printStackTrace()
        }

    }


    fun claimReservation(
        url: String,
        reservationClaimRequest: ReservationClaimRequest,
        onSuccessReservationResponce: (reservationResponseData: ReservationClaimResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        try {
            if (InternetConnectionManager.isNetworkAvailable()) {
                // The first lambda handles failures and the second handles the decoded
                // ReservationClaimResponse.
                reservationRepository.claimReservation(url, reservationClaimRequest).dCompose(
                    { throws: Throwable ->
                        try {
                            // HTTP failures pass on the "message" field of the JSON error body;
                            // other failures are passed on as they are.
                            if (throws is HttpException) {
                                val response = throws.response()
                                // If the HTTP response or its error body is null, neither callback
                                // is invoked for this failure.
                                response?.errorBody()?.let {
                                    // For example, an error body of {"message":"Already claimed"}
                                    // produces Throwable("Already claimed"), and the original
                                    // HttpException is dropped.
                                    val errorMessage = JSONObject(it.string()).getString("message")
                                    onErrorReturn.invoke(Throwable(errorMessage))
                                }
                            } else {
                                onErrorReturn.invoke(throws)
                            }
                        } catch (ex: JSONException) {
                            // If the body is not JSON or has no "message", the HTTP error itself
                            // goes to onErrorReturn.
                            ex.printStackTrace()
                            onErrorReturn.invoke(throws)
                        }

                    },
                    {
                        // The comparison is exact, so any other status, including a different
                        // letter case, is reported as an error. If message is null, toString()
                        // makes the error text "null".
                        if (it.status == "success") {
                            onSuccessReservationResponce.invoke(it)
                        } else {
                            onErrorReturn.invoke(
                                Throwable(
                                    it.message.toString()
                                )
                            )
                        }

                    })
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    fun fetchUserReservation(
        url: String,
        onReservationSuccessResponse: (reservationResponseData: ReservationResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        try {
            if (InternetConnectionManager.isNetworkAvailable()) {
                // The request is built from the url, AppConstants.APP_ID and the email of
                // UserSession's current user, all read when the method is called.
                reservationRepository.fetchUserReservation(
                    url,
                    AppConstants.APP_ID,
                    UserSession.getCurrentUser().email
                ).dCompose(
                    { throws: Throwable ->
                        val httpException = throws as? HttpException ?: return@dCompose onErrorReturn.invoke(throws)
                        // Here the response and error body are asserted non-null with !!. A
                        // missing one throws inside the failure handler instead of being skipped
                        // as in claimReservation.
                        val response = httpException.response()!!
                        val errorBody = response.errorBody()!!
                        try {
                            // A body that is not JSON or has no "message" throws JSONException,
                            // and the catch below then forwards the original HttpException.
                            val errorMessage = JSONObject(errorBody.string()).getString("message")
                            onErrorReturn.invoke(Throwable(errorMessage))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                            onErrorReturn.invoke(throws)
                        }

                    },
                    { reservationResponseData: ReservationResponse ->
                        if (reservationResponseData.status == "success") {
                            onReservationSuccessResponse.invoke(reservationResponseData)
                        } else {
                            onErrorReturn.invoke(
                                Throwable(
                                    reservationResponseData.message.toString()
                                )
                            )
                        }

                    }
                )
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Uses the same error and status handling as fetchUserReservation, but sends only the url and
     * returns a ReservationClaimResponse.
     */
    fun fetchReservationDetails(
        url: String,
        onSuccessReservationResponce: (reservationResponseData: ReservationClaimResponse) -> Unit,
        onErrorReturn: (error: Throwable) -> Unit
    ) {
        try {
            if (InternetConnectionManager.isNetworkAvailable()) {
                reservationRepository.fetchReservationDetails(url).dCompose(
                    { throws: Throwable ->
                        val httpException = throws as? HttpException ?: return@dCompose onErrorReturn.invoke(throws)
                        val response = httpException.response()!!
                        val errorBody = response.errorBody()!!
                        try {
                            val errorMessage = JSONObject(errorBody.string()).getString("message")
                            onErrorReturn.invoke(Throwable(errorMessage))
                        } catch (ex: JSONException) {
                            ex.printStackTrace()
                            onErrorReturn.invoke(throws)
                        }

                    },
                    { reservationResponseData: ReservationClaimResponse ->
                        if (reservationResponseData.status == "success") {
                            onSuccessReservationResponce.invoke(reservationResponseData)
                        } else {
                            onErrorReturn.invoke(
                                Throwable(
                                    reservationResponseData.message.toString()
                                )
                            )
                        }

                    })
            } else {
                onErrorReturn.invoke(Throwable("NO INTERNET CONNECTION"))
            }
        } catch (ex: Exception) {
            // Exceptions caught here are only printed, so the caller gets no callback for them.
            ex.printStackTrace()
        }
    }
}
