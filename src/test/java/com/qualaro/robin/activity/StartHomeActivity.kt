/*
 * Works as a launcher rather than a check: it asserts nothing and fails only if the server, the
 * activity or the file write throws. Native graphics mode makes drawing on a Canvas produce real
 * pixels for the picture.
 */
package com.qualaro.robin.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import `in`.nutrabox.R
import java.io.File
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not one of the tests): Robolectric, the Android host here, starts
 * the stubs/ zipcode service where the api_base_url setting points, launches HomeActivity and
 * writes a picture of its screen to target/home-activity.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartHomeActivity {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val server = stubs.ZipcodeValidatorServer(URI(app.getString(R.string.api_base_url)).port).start()
        try {
            // visible() attaches the window so decorView has a laid-out size; createBitmap throws
            // on a width or height of zero.
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().visible().get()
            shadowOf(Looper.getMainLooper()).idle()
            val screen = activity.window.decorView
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            val picture = File("target/home-activity.png")
            // PNG is lossless, so the quality of 100 has no effect.
            picture.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("HomeActivity's screen: ${picture.absolutePath}")
        } finally {
            // finally frees the port even when drawing or writing fails.
            server.stop()
        }
    }
}
