/*
 * Starts the app: it creates the shared connectivity checker, shows the home layout and ties the
 * zipcode validator's view model to this activity.
 */
package com.qualaro.robin.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qualaro.robin.kotlin.Connectivity
import com.qualaro.robin.kotlin.connectivity
import com.qualaro.robin.kotlin.integration.zipcodevalidator.ZipcodeValidator
import `in`.nutrabox.R

/**
 * The launcher: the home screen with the zipcode delivery check.
 */
class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // applicationContext is used so the global checker never holds this activity; it is set
        // before the layout is inflated.
        connectivity = Connectivity(applicationContext)
        setContentView(R.layout.activity_home)
        findViewById<ZipcodeValidator>(R.id.zipcode_validator).initViewModel(this)
    }
}
