/*
 * Declares a Retrofit endpoint that posts a zipcode request and returns the unparsed ResponseBody
 * inside a Deferred.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred

import apimodel.ZipcodeValidatorRequest

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface ZipcodeValidatorApi {

    @POST("/zipcode_validator")
    fun validateZipcode(
        @Body zipcodeValidatorRequest: ZipcodeValidatorRequest
    ): Deferred<ResponseBody>

}
