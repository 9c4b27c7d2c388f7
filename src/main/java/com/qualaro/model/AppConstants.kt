/*
 * Holds shared constants; TYPEFACE_DEFAULT is a plain val because a Typeface cannot be a
 * compile-time constant.
 */
package com.qualaro.model

import android.graphics.Typeface

object AppConstants {
    const val EMPTY_STRING = ""

    /**
     * The store's id at the zipcode service.
     */
    const val APP_ID = "nutrabox"

    val TYPEFACE_DEFAULT: Typeface = Typeface.DEFAULT

    const val BUY_BUTTON_COLOR = "#1565C0"
}
