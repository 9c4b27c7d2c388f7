/*
 * Answers whether the active network is connected; reading connectivity before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package com.qualaro.robin.kotlin

import android.content.Context
import android.net.ConnectivityManager

/**
 * Set up by HomeActivity when the app starts.
 */
lateinit var connectivity: Connectivity

class Connectivity(private val context: Context) {

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the left side is null, which is not equal to true, so the result
        // is false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
