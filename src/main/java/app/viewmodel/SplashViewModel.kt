/*
 * Decides how a saved user is signed in automatically, offers a direct login call, and loads the
 * splash logo and background images. The sign-in methods report results only through the callbacks
 * passed to them. Errors thrown while a route is chosen or started are reported and become a
 * generic failure. showSplash checks the splash drawables' file paths before it starts the Glide
 * loads, so gifDetected is set before any image arrives. loginStatus starts false and is set to
 * true from Glide callbacks when a GIF logo or GIF background is ready, or when the background
 * fails to load.
 */
package app.viewmodel

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Movie
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appUtils
import `in`.nutrabox.R
import java.io.InputStream
import okhttp3.ResponseBody
import auth.AuthRepository
import preferences.PreferenceStore
import repository.LoginRepository
import request.LoginRequestBody
import storage.LocalStorage
import tracking.GifDurationTracker
import utils.ZipcodeUtils

class SplashViewModel(private val repository: LoginRepository) : ViewModel() {

    val loginStatus = MutableLiveData<Boolean>(false)

    /**
     * Set only inside showSplash, and only when one of the two splash resources is a GIF file.
     * Other code can read it but not change it.
     */
    var gifDetected = false
        private set

    fun autoLogin(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (error: String) -> Unit
    ) {
        try {
            // With the soft restriction flag on, the method returns without calling either
            // callback, so the caller gets no result at all.
            if (AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction) return
            // Get Customer Email and Password
            var customerEmail: String
            var customerPassword: String

            // A non-empty saved "USER EMAIL" preference wins. Otherwise both email and password
            // come from LocalStorage, so the two values always come from the same store.
            if (PreferenceStore.getValue("USER EMAIL", "").toString().isNotEmpty()) {
                customerEmail =
                    PreferenceStore.getValue("USER EMAIL", "").toString()
                customerPassword =
                    PreferenceStore.getValue("USER PASSWORD", "").toString()
            } else {
                customerEmail = LocalStorage.fetchValue(LocalStorage.CUSTOMER_EMAIL_PREFS)
                customerPassword = LocalStorage.fetchValue(LocalStorage.CUSTOMER_PASSWORD_PREFS)
            }

            // Is access token login enabled
            if (AppConfig.accessTokenLoginEnabled) {
                val accessToken =
                    PreferenceStore.getValue(
                        "USER ACCESS TOKEN",
                        AppConstants.EMPTY_STRING
                    )
                        .toString()
                // The cast assumes the stored value is a Long. When nothing is stored it defaults
                // to 0L.
                val lastRetryTime =
                    PreferenceStore.getValue("LAST RETRY TOKEN TIME", 0L) as Long

                if (accessToken.isNotEmpty()) {
                    // The default of 0L is the epoch, which is not today, so retryToken is used. A
                    // retry time stamped earlier today goes to loginWithToken instead.
                    if (DateUtils.isToday(lastRetryTime)) {
                        AuthRepository.loginWithToken(
                            accessToken, { onAutoLoginSuccess() },
                            { onAutoLoginFailure(it.message.toString()) })
                    } else
                        AuthRepository.retryToken(accessToken, { onAutoLoginSuccess() },
                            { onAutoLoginFailure(it.message.toString()) })

                } else
                    onAutoLoginFailure("No access token")

            } else {
                // Auto Login With IF -------### IF EMAIL AND PASSWORD SAVED ###----------------------------------
                if (customerEmail.isEmpty() || customerPassword.isEmpty()) {
                    // Password login needs both a non-empty email and a non-empty password.
                    onAutoLoginFailure("no saved login")
                    return
                }
                //-------------------------### IF ACCESS TOKEN EXISTS ###----------------------------------
                if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN.isNullOrEmpty()) {
                    onAutoLoginFailure("Invalid Access token")
                    return
                }
                // This is reached only when saved credentials exist and the storefront access
                // token is set.
                AuthRepository.loginWithPassword(customerEmail, customerPassword, { onAutoLoginSuccess() },
                    { onAutoLoginFailure(it.message.toString()) })
            }
        } catch (ex: Exception) {
            // Any exception thrown while the route is picked or the call is started is reported,
            // printed and passed on as "login error".
            appUtils.reportError(ex, true)
            ex.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }

    @SuppressLint("CheckResult")
    fun login(
        loginRequestBody: LoginRequestBody, onLoginSuccess: (customer: ResponseBody) -> Unit,
        errorBlock: (Throwable) -> Unit,
    ) {
        // With no network the repository is never called, and errorBlock gets a Throwable whose
        // message is "NO INTERNET CONNECTION".
        if (appUtils.isNetworkAvailable()) {
            repository.requestLogin(loginRequestBody)
                .subscribe({
                    errorBlock(it)
                }, {
                    onLoginSuccess(it)
                })
        } else errorBlock(Throwable("NO INTERNET CONNECTION"))

    }

    fun autoLoginWithMultiPass(
        onAutoLoginSuccess: () -> Unit,
        onAutoLoginFailure: (error: String) -> Unit
    ) {
        try {
            // This is the same soft restriction check as in autoLogin. It also returns without
            // calling back.
            if (AppConfig.newAddonObject.restrictShopifySdkCall.android.softRestriction) return
            //-------------------------### IF ACCESS TOKEN EXISTS ###----------------------------------
            if (AppConstants.SHOPIFY_STOREFRONT_ACCESSTOKEN.isNullOrEmpty()) {
                onAutoLoginFailure("Invalid Access token")
                return
            }
            val multipassAccessToken = ZipcodeUtils.getMultiPassAccessToken()
            AuthRepository.loginWithMultiPass(
                multipassAccessToken,
                { onAutoLoginSuccess() },
                { onAutoLoginFailure(it.message.toString()) })
        } catch (ex: Exception) {
            appUtils.reportError(ex, true)
            ex.printStackTrace()
            onAutoLoginFailure("login error")
        }
    }


    fun showSplash(
        bgImageView: ImageView,
        logoImageView: ImageView,
        layout: RelativeLayout,
        activity: Activity
    ) {

        try {
            val logoTypeValue = TypedValue()
            // getValue with resolveRefs set to true fills the TypedValue. For a file-based
            // drawable, its string holds the resource file path, which the ".gif" test below
            // inspects.
            activity.resources.getValue(R.drawable.ic_splash, logoTypeValue, true)
            val bgTypeValue = TypedValue()
            activity.resources.getValue(R.drawable.bg_splash, bgTypeValue, true)

            // calculate duration of logo gif
            if (logoTypeValue.string.toString().contains(".gif")) {
                gifDetected = true
                val inputStream: InputStream =
                    activity.resources.openRawResource(R.drawable.ic_splash)

                // use closes the raw stream once the GIF has been decoded. duration() is in
                // milliseconds.
                val movie = inputStream.use { Movie.decodeStream(it) }
                val totalDur = movie.duration()

                // Only durations above 3000 ms are tracked. For example, 4500 is tracked, but 3000
                // is not.
                if (totalDur > 3000) {
                    GifDurationTracker.tracker.track(totalDur)
                }

            }
            // calculate duration of bg gif
            else if (bgTypeValue.string.toString().contains(".gif")) {
                gifDetected = true

                val inputStream: InputStream =
                    activity.resources.openRawResource(R.drawable.bg_splash)

                val movie = inputStream.use { Movie.decodeStream(it) }
                val totalDur = movie.duration()

                if (totalDur > 3000) {
                    GifDurationTracker.tracker.track(totalDur)
                }

            }


        } catch (ex: Exception) {
            // A failure while measuring is only printed. The image loading in the next block still
            // runs.
            ex.printStackTrace()
        }
        try {
            // The background is loaded only when its view is visible. If it is hidden, the
            // background callbacks never set loginStatus.
            if (bgImageView.visibility == View.VISIBLE)
                activity.runOnUiThread { loadBackground(activity, bgImageView) }

            Glide.with(activity).load(R.drawable.ic_splash).into(object :
                DrawableImageViewTarget(logoImageView) {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?,
                ) {
                    // A GIF logo sets loginStatus as soon as it is decoded, resizes the logo to
                    // wrap its content and centers the parent layout vertically. A non-GIF logo
                    // leaves both the layout and loginStatus unchanged.
                    if (resource is GifDrawable) {

                        loginStatus.value = true

                        val layoutParams =
                            RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        layout.setVerticalGravity(Gravity.CENTER)

                        logoImageView.layoutParams = layoutParams
                    }
                    // The base target puts the drawable into the logo view, so the layout changes
                    // above take effect before it is shown.
                    super.onResourceReady(resource, transition)
                }
            })
        } catch (ex: Exception) {
            appUtils.reportError(ex, true)
            ex.printStackTrace()
        }

    }

    private fun loadBackground(activity: Activity, bgImageView: ImageView) {

        Glide.with(activity).load(R.drawable.bg_splash).into(object :
            DrawableImageViewTarget(bgImageView) {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?,
            ) {
                // The base target displays the drawable first. After that, a GIF background is
                // limited to a single play and loginStatus is set.
                super.onResourceReady(resource, transition)

                if (resource is GifDrawable) {
                    resource.setLoopCount(1)
                    loginStatus.value = true
                }
            }

            // A background that fails to load still sets loginStatus to true, the same as a
            // finished GIF background.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                loginStatus.value = true
            }
        })
    }


    companion object

}
