/*
 * Declares Retrofit endpoints that post an upload request and delete a stored file, identified by
 * app id and path query parameters; both return the raw OkHttp ResponseBody inside a Deferred.
 */
package com.qualaro.robin.kotlin.data.network

import kotlinx.coroutines.Deferred

import apimodel.FileUploadRequest

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface FileUploadApi {

    @POST("/file-upload")
    fun uploadFile(
        @Body fileUploadRequest: FileUploadRequest
    ): Deferred<ResponseBody>

    @HTTP(method = "DELETE", path = "/file-remove", hasBody = true)
    fun deleteFile(
        @Query("appId") appId: String,
        @Query("filePath") filePath: String
    ): Deferred<ResponseBody>

}
