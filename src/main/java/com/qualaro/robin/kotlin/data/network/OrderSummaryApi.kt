/*
 * Declares Retrofit endpoints whose address is passed to every call through @Url, so each caller
 * chooses the endpoint. The two GET methods return a Call that the caller must execute or enqueue.
 * The suspend POST returns a Response whose HTTP status the caller has to check itself.
 */
package com.qualaro.robin.kotlin.data.network

import com.qualaro.robin.kotlin.data.model.response.YotpoUserCreditPointsResponse

import apimodel.CouponRedemptionResponse
import apimodel.RedeemCouponRequest
import apimodel.YotpoRedemptionOptionsResponse

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface OrderSummaryApi {
    @GET
    fun getYotpoUserCreditPoints(
        @Url url: String,
        @Query("appid") appId: String,
        @Query("email") email: String
    ): Call<YotpoUserCreditPointsResponse>

    @POST
    suspend fun getCouponWithTheRedemptionId(
        @Url url: String,
        @Body redeemCouponRequest: RedeemCouponRequest
    ): Response<CouponRedemptionResponse>

    @GET
    fun getYotpoRedemptionOptions(
        @Url url: String,
        @Query("appid") appId: String
    ): Call<YotpoRedemptionOptionsResponse>
}
