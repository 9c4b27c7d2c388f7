/*
 * Finds the device's last known position and turns it into a map link or a city name. Both public
 * entry points first check the GPS provider and, when it is off, show a dialog that can open the
 * system location settings. With fine or coarse permission granted, the GPS provider's cached fix
 * is used, or else the most accurate cached fix from any enabled provider. getLocationUrl returns
 * the link at once, while checkLocation hands the coordinates to getCityNameFromLatLng, which
 * reverse geocodes on the IO scope and later saves the first address's locality to CityStore.
 */
package location

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import `in`.nutrabox.R
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import vc.CityStore

/**
 * Wraps last-known-location lookups and reverse geocoding. Geocoder calls run on this IO scope
 * because the pre-33 lookup blocks. A lookup cancels only its own coroutine, so the scope stays open
 * for the next one.
 */
class LocationHelper {

    /**
     * Written only by buildLocationUrl, and only when the GPS provider has a cached fix; the
     * fallback path and checkLocation leave them untouched.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    private var attemptCount = 1
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * The dialog is not cancelable, so back presses and outside taps leave it open; Yes starts the
     * location settings screen and No cancels it.
     */
    private fun showGpsDialog(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage("Enable GPS")
            .setCancelable(false)
            .setPositiveButton("Yes") { di, i -> openLocationSettings(context, di, i) }
            .setNegativeButton("No") { di, i -> cancelDialog(di, i) }
        val alert = alertDialogBuilder.create()
        alert.show()
    }

    /**
     * The result is the google_maps_base_url string followed by "latitude,longitude", e.g. a fix
     * at 12.97, 77.59 gives the base followed by "12.97,77.59". Without either permission, or with
     * no cached fix from any enabled provider, it returns an empty string.
     */
    private fun buildLocationUrl(mContext: Context, locationManager: LocationManager): String {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val location: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location != null) {
                latitude = location.latitude.toString()
                longitude = location.longitude.toString()
                return mContext.getString(R.string.google_maps_base_url) + latitude + "," + longitude
            } else {
                // Fall back to the most accurate last known location of any enabled provider
                var bestLocation: Location? = null
                val providers: List<String> = locationManager.getProviders(true)
                for (provider in providers) {
                    val l: Location? = locationManager.getLastKnownLocation(provider)
                    if (l == null) {
                        continue
                    }
                    // Accuracy is a radius in metres, so the smaller value wins: a 30 m fix
                    // replaces a 100 m one, and on a tie the provider listed first is kept.
                    if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                        bestLocation = l
                    }
                }
                if (bestLocation == null) return ""
                return mContext.getString(R.string.google_maps_base_url) + bestLocation.latitude + "," + bestLocation.longitude
            }
        }
        return ""
    }

    /**
     * Returns nothing. When GPS is off it only shows the dialog, and without permission it does
     * nothing at all.
     */
    fun checkLocation(mContext: Context) {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) showGpsDialog(mContext)
        else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // These locals shadow the fields, so this path never updates the stored latitude and
            // longitude.
            var latitude: Double? = null
            var longitude: Double? = null
            val location: Location? = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
                getCityNameFromLatLng(mContext, latitude, longitude)
            } else {
                // Fall back to the most accurate last known location of any enabled provider
                var bestLocation: Location? = null
                val providers: List<String> = locationManager.getProviders(true)
                for (provider in providers) {
                    val l: Location? = locationManager.getLastKnownLocation(provider)
                    if (l == null) {
                        continue
                    }
                    if (bestLocation == null || l.accuracy < bestLocation.accuracy) {
                        bestLocation = l
                    }
                }
                // If no provider has a fix, both stay null and the geocoding step skips its
                // lookup.
                latitude = bestLocation?.latitude
                longitude = bestLocation?.longitude
                getCityNameFromLatLng(mContext, latitude, longitude)
            }
        }
    }

    /**
     * Returns an empty string when GPS is off, no location permission is granted or no fix is cached.
     */
    fun getLocationUrl(mContext: Context): String {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The dialog and the empty result come before any permission check, so a missing
        // permission is only detected inside buildLocationUrl.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showGpsDialog(mContext)
            return ""
        }
        return buildLocationUrl(mContext, locationManager)
    }

    private fun openLocationSettings(mContext: Context, di: DialogInterface, i: Int) {
        mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun cancelDialog(di: DialogInterface, i: Int) {
        di.cancel()
    }

    /**
     * Returns at once; the city arrives later through CityStore.save. From API 33 the Geocoder's
     * listener overload delivers results asynchronously, while older releases use the blocking
     * call, which may return null. Both request at most one address, and its locality is saved as
     * is, even when that is null.
     */
    fun getCityNameFromLatLng(context: Context, latitude: Double?, longitude: Double?) {
        scope.launch {
            val geocoder = Geocoder(context, Locale.getDefault())
            try {
                if (latitude != null && longitude != null) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        geocoder.getFromLocation(latitude, longitude, 1) { addresses: List<Address> ->
                            if (addresses.size > 0) {
                                CityStore.save(addresses[0].locality)
                                cancel()
                            }
                        }

                    } else {
                        val listAddresses: List<Address>? = geocoder.getFromLocation(
                            latitude,
                            longitude,
                            1
                        )
                        if (null != listAddresses && listAddresses.size > 0) {
                            CityStore.save(listAddresses[0].locality)
                            cancel()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                cancel()
            } catch (e: NullPointerException) {
                e.printStackTrace()
                cancel()
            }
        }
    }
}
