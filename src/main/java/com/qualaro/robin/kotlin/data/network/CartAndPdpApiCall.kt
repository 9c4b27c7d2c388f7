/*
 * Declares a Retrofit endpoint that posts a checkout request body and returns the order response
 * as a coroutine Deferred.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.OrderResponse

import kotlinx.coroutines.Deferred

import apimodel.CheckoutRequest

import retrofit2.http.Body
import retrofit2.http.POST

interface CartAndPdpApiCall {
    @POST("/api/shop-flo-checkoutv2")
    fun postShopFlowOCCAsync(
        @Body shopFloOCCRequestBody: CheckoutRequest,
    ): Deferred<OrderResponse>
}
