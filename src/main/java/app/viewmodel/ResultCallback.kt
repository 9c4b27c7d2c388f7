package app.viewmodel

import com.qualaro.robin.kotlin.data.model.response.CategoryNavResponse

/**
 * Implementations receive either the parsed category navigation response or the failure.
 */
interface ResultCallback {

    /*
        * Function to notify success in fetching data
        * */
    fun onSuccess(categoryNavResponse: CategoryNavResponse)

    /*
        * Function to handle error in fetching data
        * */
    fun onError(throwable: Throwable)
}
