/*
 * Declares a Retrofit endpoint that posts a request body to add products to a wishlist and returns
 * the raw ResponseBody in a Deferred.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred

import apimodel.AddProductRequestBody

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

interface GrowaveWishListApi {

    @POST("/v4/wishlist/addproducts")
    fun growavewishlistaddproduct(
        @Body growavewishlistRequest: AddProductRequestBody
    ): Deferred<ResponseBody>

}
