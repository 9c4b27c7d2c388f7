/*
 * Runs HomeActivity under Robolectric against a local zipcode server and drives the validator
 * through its binding's field, button and status. Setup starts the server on the api_base_url
 * port, grants fine location, builds the activity and records each onZipcodeResult in call order.
 * A check types a zipcode, clicks and polls the main looper until the progress dialog closes, so
 * assertions see the finished reply. Other tests swap in a raw HTTP server, remove the network or
 * revoke the permission to reach the error paths.
 */
package com.qualaro.robin.activity

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.integration.zipcodevalidator.ZipcodeValidator
import `in`.nutrabox.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.ZipcodeValidatorServer
import utils.ZipcodeUtils

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private lateinit var server: ZipcodeValidatorServer
    private var gateway: HttpServer? = null
    private lateinit var activity: HomeActivity
    private lateinit var validator: ZipcodeValidator
    /**
     * Holds results in the order they arrive; a success followed by Remove gives [true, false].
     */
    private val results = mutableListOf<Boolean>()

    /**
     * These are getters, so each read goes through validator.binding, which exists only after
     * startApp sets validator.
     */
    private val field get() = validator.binding.pcPincodeField
    private val button get() = validator.binding.pcCheckButton
    private val status get() = validator.binding.pcDeliveryStatus

    @Before
    fun startApp() {
        val app = RuntimeEnvironment.getApplication()
        // The port is read from api_base_url, so the Retrofit client built in ViewModelFactory
        // reaches this server.
        server = ZipcodeValidatorServer(URI(app.getString(R.string.api_base_url)).port).start()
        // Granted before setup, so a click goes straight to the request; the permission test
        // revokes it to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        validator = activity.findViewById(R.id.zipcode_validator)
        validator.setZipcodeValidatorListerner(object : ZipcodeValidator.ZipcodeValidatorInterface {
            override fun onProgressChanged(loaded: Boolean) {}
            override fun onZipcodeResult(success: Boolean) { results += success }
        })
    }

    @After
    fun stopServer() {
        server.stop()
        gateway?.stop(0)
    }

    private fun savedZipcode() = activity.getSharedPreferences(ZipcodeUtils.PREFERENCES, Context.MODE_PRIVATE)
        .getString(ZipcodeUtils.KEY_ZIPCODE, null)

    /**
     * Works only while editTextHolder's background is a GradientDrawable; otherwise the cast
     * throws.
     */
    private fun borderColor() = shadowOf(validator.binding.editTextHolder.background as GradientDrawable).strokeColor

    private fun color(id: Int) = activity.getColor(id)

    /** Types the zipcode, taps the button and waits until the reply has been shown. */
    private fun check(zipcode: String) {
        field.setText(zipcode)
        button.performClick()
        awaitReply()
    }

    private fun awaitReply() {
        val deadline = System.currentTimeMillis() + 10_000
        // Replies arrive off the main thread, so the loop alternates between running queued
        // main-looper work and a short sleep, for up to 10 s. A dialog that was never created ends
        // the loop at once, and the assertion below then fails on the null dialog.
        while (validator.dialog?.isShowing == true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse("the reply has come", validator.dialog!!.isShowing)
    }

    @Test
    fun startShowsTheZipcodeFieldAndCheckButton() {
        assertEquals("Enter your zipcode", field.hint.toString())
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.inputType)
        assertEquals("Check", button.text.toString())
        assertEquals(Color.parseColor(AppConstants.BUY_BUTTON_COLOR), button.currentTextColor)
        assertEquals(color(R.color.grey), borderColor())
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun aServedZipcodeIsAcceptedLockedAndSaved() {
        field.setText("560001")
        button.performClick()
        // Read before awaitReply, while no looper pass has yet let the reply close the dialog.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        assertEquals("Loading details…", progress.findViewById<TextView>(R.id.loading_textview).text.toString())

        awaitReply()

        assertEquals(View.VISIBLE, status.visibility)
        assertEquals("Delivery available to 560001", status.text.toString())
        assertEquals(color(R.color.zapiet_green_color), status.currentTextColor)
        assertNotNull(status.compoundDrawables[0])
        assertEquals("Remove", button.text.toString())
        assertEquals(color(R.color.grey), button.currentTextColor)
        assertFalse(field.isEnabled)
        assertEquals("560001", savedZipcode())
        assertEquals(listOf(true), results)
    }

    @Test
    fun anUnservedZipcodeIsRefusedInRedAndTheSavedOneCleared() {
        activity.getSharedPreferences(ZipcodeUtils.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ZipcodeUtils.KEY_ZIPCODE, "400001").commit()
        check("999999")

        assertEquals("Sorry, we do not deliver to 999999 yet", status.text.toString())
        assertEquals(color(R.color.zapiet_red_color), status.currentTextColor)
        assertEquals(color(R.color.zapiet_red_color), borderColor())
        assertEquals("Recheck", button.text.toString())
        assertTrue(field.isEnabled)
        assertNull(savedZipcode())
    }

    @Test
    fun removeAfterASuccessUnlocksEmptiesAndForgetsTheZipcode() {
        check("110001")
        // The second click acts as Remove; its effects are asserted right away, with no wait.
        button.performClick()

        assertEquals("", field.text.toString())
        assertTrue(field.isEnabled)
        assertEquals("Check", button.text.toString())
        assertEquals(Color.parseColor(AppConstants.BUY_BUTTON_COLOR), button.currentTextColor)
        assertEquals(View.GONE, status.visibility)
        assertNull(savedZipcode())
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun aRefusedRequestShowsTheServersMessage() {
        // Blanks pass the view's empty check but are trimmed away before sending.
        check("   ")

        assertEquals(View.VISIBLE, status.visibility)
        assertEquals("No zipcode given for app id 'nutrabox'", status.text.toString())
        assertEquals(color(R.color.zapiet_red_color), status.currentTextColor)
        assertEquals("Recheck", button.text.toString())
        assertEquals(listOf(false), results)
    }

    /** Puts a server in the stand-in service's place that answers with [code] and each page in turn. */
    private fun serveInstead(code: Int, vararg pages: String) {
        // The server stops first to free the port for the replacement.
        server.stop()
        val next = pages.iterator()
        val port = URI(activity.getString(R.string.api_base_url)).port
        gateway = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange ->
                val bytes = next.next().toByteArray()
                // A length of -1 tells HttpServer there is no body, which an empty page needs;
                // otherwise the exact byte count is sent.
                exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
    }

    @Test
    fun aGatewayErrorWithoutAJsonMessageShowsTheGenericError() {
        serveInstead(502, "<html><body><h1>502 Bad Gateway</h1></body></html>", "")
        // The two checks use the two pages in turn, an HTML body and then an empty one, and both
        // must show the generic error.
        repeat(2) {
            check("110001")
            assertEquals(View.VISIBLE, status.visibility)
            assertEquals("Something went wrong. Please try again.", status.text.toString())
        }
    }

    @Test
    fun aReplyThatIsNotJsonClosesTheProgressDialog() {
        // An HTML body with status 200 cannot be read as the JSON reply; awaitReply proves the
        // dialog still closes, while the status stays hidden and the button unchanged.
        serveInstead(200, "<html><body>Sign in to this network</body></html>")
        check("110001")
        assertEquals(View.GONE, status.visibility)
        assertEquals("Check", button.text.toString())
    }

    @Test
    fun offlineShowsTheGenericErrorAndSendsNothing() {
        @Suppress("DEPRECATION")
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        check("110001")

        assertEquals(View.VISIBLE, status.visibility)
        assertEquals("Something went wrong. Please try again.", status.text.toString())
        assertEquals(0, server.requests.get())
    }

    @Test
    fun anEmptyFieldAsksForAZipcodeAndSendsNothing() {
        button.performClick()
        // No awaitReply here: no dialog is created, and awaitReply would fail on the null dialog.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Please enter a zipcode", ShadowToast.getTextOfLatestToast())
        assertNull(validator.dialog)
        assertEquals(0, server.requests.get())
    }

    @Test
    fun withoutLocationPermissionTheCheckWaitsForTheGrant() {
        val app = RuntimeEnvironment.getApplication()
        // Only fine location is revoked; coarse was never granted, so the app now holds no
        // location permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        field.setText("600001")
        button.performClick()

        val request = shadowOf(activity).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        assertNull(validator.dialog)

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Robolectric records the request without answering it, so the reply is sent by hand with
        // the same request code. The two-entry result grants the first permission and refuses the
        // second.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )
        // After the grant, a fresh check goes through and is accepted.
        check("600001")

        assertEquals("Delivery available to 600001", status.text.toString())
        assertEquals("600001", savedZipcode())
    }
}
