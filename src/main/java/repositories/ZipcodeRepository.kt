/*
 * Passes a zipcode check request straight to the Retrofit api, with no caching, retry or mapping.
 */
package repositories

import apimodel.ZipcodeValidatorRequest
import com.qualaro.robin.kotlin.data.network.ZipcodeValidatorApi

class ZipcodeRepository(private val api: ZipcodeValidatorApi) {

    fun validateZipcode(zipcodeValidatorRequest: ZipcodeValidatorRequest) =
        api.validateZipcode(zipcodeValidatorRequest)
}
