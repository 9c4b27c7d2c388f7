package com.qualaro.robin.kotlin.data.model.response

import com.google.gson.annotations.SerializedName

/**
 * The body of a refused request.
 */
data class ErrorResponse(@SerializedName("message") var message: String?)
