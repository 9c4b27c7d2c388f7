/*
 * Forces the default typeface on a text view; init runs after the superclass has applied the XML
 * attributes, so it replaces any typeface they set.
 */
package com.qualaro.widget.other

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.qualaro.model.AppConstants

/**
 * A TextView in the app's default typeface.
 */
class FontTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        typeface = AppConstants.TYPEFACE_DEFAULT
    }
}
