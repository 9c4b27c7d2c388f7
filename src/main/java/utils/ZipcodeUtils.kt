/*
 * Holds the zipcode helpers. saveZipcode keeps the accepted zipcode in private shared preferences.
 * requestPostalCode registers a one-shot permission request with the activity's result registry.
 * After any location permission is granted, lastKnownPostalCode takes the first cached location
 * from an enabled provider and turns it into a postal code with Geocoder. The file name and key
 * are public so other readers can use the same pair.
 */
package utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.LocationManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import java.io.IOException

object ZipcodeUtils {
    const val PREFERENCES = "zipcode"
    const val KEY_ZIPCODE = "zipcode"

    private val LOCATION_PERMISSIONS = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    interface PostalCodeResultListener {
        fun onPostalCodeResult(result: String?)
    }

    /**
     * Keeps the accepted zipcode; an empty one clears it.
     */
    fun saveZipcode(context: Context, zipcode: String) {
        val editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
        if (zipcode.isEmpty()) editor.remove(KEY_ZIPCODE) else editor.putString(KEY_ZIPCODE, zipcode)
        // apply writes to disk in the background, while the in-memory preferences change at once.
        editor.apply()
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * True when the app holds a location permission.
     */
    fun isLocationEnabled(context: Context) = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asks for the location permission under the given key. Once it is granted, the listener gets
     * the postal code of the last known location (null when none is known); when it is refused,
     * the listener is not called.
     */
    fun requestPostalCode(activity: Activity, listener: PostalCodeResultListener, key: String) {
        // lateinit lets the callback refer to its own launcher, so it can unregister after the
        // single result; without a LifecycleOwner, nothing else removes it.
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        // The cast throws for an activity that is not a ComponentActivity.
        launcher = (activity as ComponentActivity).activityResultRegistry.register(
            key, ActivityResultContracts.RequestMultiplePermissions()
        ) { grants ->
            launcher.unregister()
            // grants maps each requested permission to its answer; one true among fine and coarse
            // is enough.
            if (grants.containsValue(true)) {
                listener.onPostalCodeResult(lastKnownPostalCode(activity))
            }
        }
        launcher.launch(LOCATION_PERMISSIONS)
    }

    /**
     * The permission lint is suppressed because the only caller runs it after a grant has been
     * reported.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun lastKnownPostalCode(context: Context): String? {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists only enabled providers; the first one with a cached location
        // wins, and if none has one, null is returned without geocoding.
        val location = locationManager.getProviders(true)
            .firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) } ?: return null
        // A failed lookup arrives as IOException and becomes null; a null or empty address list
        // also yields null.
        return try {
            Geocoder(context).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.postalCode
        } catch (e: IOException) {
            null
        }
    }
}
