/*
 * Provides one shared appLogger; both log levels attach the exception, so its stack trace is
 * written under the AppLogger tag.
 */
package com.qualaro.robin.kotlin

import android.util.Log

val appLogger = AppLogger()

/**
 * Writes exceptions to Android's log: one to report as an error, any other as a warning.
 */
class AppLogger {

    fun logException(e: Exception, report: Boolean) {
        if (report) {
            Log.e(TAG, e.message, e)
        } else {
            Log.w(TAG, e.message, e)
        }
    }

    companion object {
        private const val TAG = "AppLogger"
    }
}
