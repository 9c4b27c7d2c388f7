/*
 * Provides a compound view where the user enters a postal code, has it checked through
 * ZipcodeViewModel, and sees a delivery status line with a colored border and truck icon. The host
 * must call initViewModel before a check can send anything, and it can register a
 * ZipcodeValidatorInterface to hear the results. A button tap either starts a check, after
 * location is confirmed or requested through ZipcodeUtils, or, once a check has succeeded, clears
 * the saved code and resets the field. The apiSuccess flag is the shared state that decides which
 * of these two roles the button plays, and every reply or error rewrites it.
 */
package com.qualaro.robin.kotlin.integration.zipcodevalidator

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.robin.kotlin.appLogger
import com.qualaro.robin.kotlin.data.model.response.ErrorResponse
import com.qualaro.widget.other.FontTextView

import databinding.TemplateZipcodeValidatorBinding

import factory.ViewModelFactory

import java.lang.reflect.Type

import `in`.nutrabox.R

import apimodel.ZipcodeValidatorRequest

import localization.ButtonStrings
import localization.CartStrings
import localization.LoadingStrings

import okhttp3.ResponseBody

import org.json.JSONObject

import helper.ProgressDialogHelper

import retrofit2.HttpException

import utils.TextFormatter
import utils.ZipcodeUtils

import app.viewmodel.ZipcodeViewModel

class ZipcodeValidator(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs), ZipcodeUtils.PostalCodeResultListener {
    lateinit var binding : TemplateZipcodeValidatorBinding
    /**
     * True while a successful result is shown; it turns the check button into a remove button in
     * onCheckClicked.
     */
    var apiSuccess = false
    /**
     * Progress popup built by showProgressDialog; the isShowing check there stops a second popup
     * from stacking on top of this one.
     */
    var dialog: AlertDialog? = null
    /**
     * Stays null until initViewModel runs; while it is null, validateZipcode sends no request.
     */
    var zipcodeValidatorViewModel: ZipcodeViewModel? = null
    /**
     * Optional host listener; every call to it is null-safe, so results are simply dropped when
     * none is set.
     */
    var zipcodeInterface: ZipcodeValidatorInterface? = null

    /**
     * Inflates with attachToRoot true so the template becomes a child of this ConstraintLayout;
     * setupViews and setupListeners come after it because both read binding.
     */
    init {
        // Use DataBindingUtil for the layout
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.template_zipcode_validator,
            this,
            true
        )

        setupViews()
        setupListeners()
    }

    /**
     * Applies the idle look: a grey border, an input type chosen by AppConfig.textZipcodeEnabled,
     * a localized hint and button label, and a transparent button drawn in the buy-button color.
     */
    fun setupViews() {
        setGradientColor(ContextCompat.getColor(context, R.color.grey))

        // Text input allows postal codes that contain letters; otherwise a numeric keyboard is
        // used.
        if (AppConfig.textZipcodeEnabled) {
            binding.pcPincodeField.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            binding.pcPincodeField.inputType = InputType.TYPE_CLASS_NUMBER
        }
 
        binding.pcPincodeField.hint = TextFormatter.getLocalizedText(CartStrings.pincodeHintKey(),resources.getString(R.string.enter_pincode_hint))

        binding.pcPincodeField.alpha = 1f
        binding.pcPincodeField.typeface = AppConstants.TYPEFACE_DEFAULT
        binding.pcCheckButton.text = TextFormatter.getLocalizedText(CartStrings.zipcodeCheckKey(),resources.getString(R.string.cart_page_zipcode_validator_button_check))
        // The value is in pixels and sets the gap between the truck icon and the status text.
        binding.pcDeliveryStatus.compoundDrawablePadding = 10
        binding.pcCheckButton.setBackgroundColor(Color.TRANSPARENT)
        // Color.parseColor throws IllegalArgumentException when BUY_BUTTON_COLOR is not a valid
        // color string such as #RRGGBB.
        binding.pcCheckButton.setTextColor(Color.parseColor(AppConstants.BUY_BUTTON_COLOR))
    }

    fun setupListeners() {
        binding.pcPincodeField.setOnFocusChangeListener { v, hasFocus -> onFocusChanged(v,hasFocus) }

        binding.pcPincodeField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // Any change to the text gives a black border and hides the previous result, so an
                // old status never sits under different text.
                setGradientColor(ContextCompat.getColor(context, R.color.black))
                binding.pcDeliveryStatus.visibility = GONE
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        binding.pcCheckButton.setOnClickListener { v -> onCheckClicked(v) }
    }

    /**
     * Black border while focused and grey when not; onTextChanged and the validation results also
     * set the border, so whichever call runs last decides its color.
     */
    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            setGradientColor(ContextCompat.getColor(context,R.color.black))
        } else {
            setGradientColor(ContextCompat.getColor(context,R.color.grey))
        }
    }

    /**
     * The button has two roles chosen by apiSuccess: after a success it acts as remove and resets
     * everything; otherwise it starts a check, provided the field has text.
     */
    private fun onCheckClicked(view: View) {
        if (apiSuccess) {
            // The host hears that the code is gone before the view is reset.
            zipcodeInterface?.onProgressChanged(false)
            zipcodeInterface?.onZipcodeResult(false)
            binding.pcCheckButton.text = TextFormatter.getLocalizedText(CartStrings.zipcodeCheckKey(),resources.getString(R.string.cart_page_zipcode_validator_button_check))
            binding.pcCheckButton.setTextColor(
                Color.parseColor(AppConstants.BUY_BUTTON_COLOR)
            )
            binding.pcPincodeField.isEnabled = true
            // Clearing the text fires onTextChanged, which hides the status line and sets a black
            // border.
            binding.pcPincodeField.setText(AppConstants.EMPTY_STRING)
            apiSuccess = false
            ZipcodeUtils.saveZipcode(context,AppConstants.EMPTY_STRING)
        } else {
            // Whitespace-only input passes this test, but validateZipcode trims it, so for example
            // "   " is sent as an empty zipcode.
            if (binding.pcPincodeField.text.toString().isNotEmpty()) {
                checkLocationAndValidate()
            } else {
                ZipcodeUtils.showToast(context,
                    TextFormatter.getLocalizedText(CartStrings.enterZipcodeToastKey(),resources.getString(R.string.cart_page_toast_enter_zipcode)))
            }
        }
    }

    /**
     * Validates at once when location is enabled; otherwise it asks ZipcodeUtils for a postal code
     * with this view as listener, and onPostalCodeResult comes back into this method.
     */
    fun checkLocationAndValidate() {
        try {
            if (ZipcodeUtils.isLocationEnabled(context)) {
                validateZipcode()
            } else {
                // The cast throws ClassCastException when the view's context is not an Activity;
                // the catch below swallows it, so no check happens.
                ZipcodeUtils.requestPostalCode(context as Activity, this, "ValidateZipcode")
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Ignores the result value and runs the location check again, so validation still waits until
     * location is enabled.
     */
    override fun onPostalCodeResult(result: String?) {
        checkLocationAndValidate()

    }

    /**
     * Builds the request from the trimmed field, the app id and the check type "products", then
     * gives the view model two callbacks, one for any reply body and one for an error. Both paths
     * record the outcome in apiSuccess, in the saved zipcode and through the host listener.
     */
    fun validateZipcode() {
        showProgressDialog()
        zipcodeValidatorViewModel?.let {
            val body = ZipcodeValidatorRequest()
            // Trimming means for example " 12345 " is sent as "12345", and the same trimmed value
            // is saved on success.
            body.zipcode = binding.pcPincodeField.text.toString().trim()
            body.appid = AppConstants.APP_ID
            body.checktype = "products"
            it.validateZipcode(body,
            { responseBody: ResponseBody ->
                // Reported for every reply, whatever its status.
                zipcodeInterface?.onProgressChanged(true)
                dismissDialog()
                ProgressDialogHelper.hide(context as Activity)
                try {
                    // OkHttp's string() reads and closes the body, so it can be read only once;
                    // invalid JSON throws JSONException, which is caught below and leaves the view
                    // as it was apart from the closed popup.
                    val responseJson = JSONObject(responseBody.string())
                    // A reply without a status field leaves the status line hidden and apiSuccess
                    // unchanged.
                    if (responseJson.has("status")) {
                        binding.pcDeliveryStatus.visibility = VISIBLE
                        // Only "success" counts, in any letter case: "SUCCESS" passes, while any
                        // other value such as "ok" takes the failure branch.
                        if (responseJson.getString("status").equals("success",
                                ignoreCase = true)
                        ) {
                            // Locks the field and relabels the button as remove, so the next tap
                            // runs the reset branch of onCheckClicked.
                            apiSuccess = true
                            ZipcodeUtils.saveZipcode(context, binding.pcPincodeField.text.toString().trim())
                            zipcodeInterface?.onZipcodeResult(true)
                            binding.pcDeliveryStatus.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.zapiet_green_color
                                )
                            )
                            binding.pcCheckButton.text = TextFormatter.getLocalizedText(ButtonStrings.removeKey(),resources.getString(R.string.remove_button_title))
                            binding.pcCheckButton.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.grey
                                )
                            )
                            // A disabled field takes no user edits, so onTextChanged cannot hide
                            // this result.
                            binding.pcPincodeField.isEnabled = false
                            setGradientColor(ContextCompat.getColor(context,R.color.grey))
                            setDeliveryStatusDrawable(R.drawable.ic_truck_green)
                        } else {
                            // Failure keeps the field enabled and labels the button recheck so the
                            // user can correct the code and try again; the border and icon turn
                            // red.
                            ZipcodeUtils.saveZipcode(context,AppConstants.EMPTY_STRING)
                            zipcodeInterface?.onZipcodeResult(false)
                            binding.pcCheckButton.text = TextFormatter.getLocalizedText(CartStrings.zipcodeRecheckKey(),resources.getString(R.string.cart_page_zipcode_validator_button_recheck))
                            binding.pcDeliveryStatus.setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.zapiet_red_color
                                )
                            )
                            setGradientColor(ContextCompat.getColor(context,R.color.zapiet_red_color))
                            setDeliveryStatusDrawable(R.drawable.ic_truck_red)
                            apiSuccess = false
                        }

                        // The server's message, when present, becomes the status text; without
                        // one, the text from the previous check stays.
                        if (responseJson.has("message")) {
                            val message = responseJson.getString("message")
                            binding.pcDeliveryStatus.setText(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },{ throwable: Throwable ->
                    dismissDialog()
                    // The error path repeats the failure branch and also makes the status line
                    // visible, since no status field was there to do it.
                    zipcodeInterface?.onZipcodeResult(false)
                    apiSuccess = false
                    ZipcodeUtils.saveZipcode(context,AppConstants.EMPTY_STRING)
                    binding.pcCheckButton.text = TextFormatter.getLocalizedText(CartStrings.zipcodeRecheckKey(),resources.getString(R.string.cart_page_zipcode_validator_button_recheck))
                    binding.pcDeliveryStatus.visibility = VISIBLE
                    binding.pcDeliveryStatus.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.zapiet_red_color
                        )
                    )
                    setGradientColor(ContextCompat.getColor(context,R.color.zapiet_red_color))
                    setDeliveryStatusDrawable(R.drawable.ic_truck_red)

                    val type: Type = object : TypeToken<ErrorResponse>() {}.type
                    // HTTP errors show the server's ErrorResponse message; a body that is not JSON
                    // or has no message gets the generic message.
                    binding.pcDeliveryStatus.text = if (throwable is HttpException) {
                        try {
                            Gson().fromJson<ErrorResponse>(
                                throwable.response()?.errorBody()?.charStream(), type
                            )?.message
                        } catch (e: JsonParseException) {
                            null
                        } ?: resources.getString(R.string.generic_error_message)
                    } else {
                        resources.getString(R.string.generic_error_message)
                    }

                }
            )
        }

    }

    /**
     * Returns early while a popup is already showing, so repeated taps do not stack popups;
     * otherwise it wraps the loading layout in a non-cancelable AlertDialog, which back presses
     * and outside taps cannot close. Exceptions, such as showing a popup over a finishing
     * Activity, are logged instead of thrown.
     */
    private fun showProgressDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                return
            }
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.template_progress_popup, null, false)
            dialogView.findViewById<FontTextView>(R.id.loading_textview).text = TextFormatter.getLocalizedText(LoadingStrings.loadingDetailsKey(),resources.getString(R.string.loading_details_text))
            val dialogBuilder =
                AlertDialog.Builder(context, R.style.MyDialogTheme)
            dialogBuilder.setView(dialogView)
            dialogBuilder.setCancelable(false)
            dialog = dialogBuilder.create()
            dialog?.show()
        } catch (e: Exception) {
            appLogger.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Dismisses only a popup that is showing and keeps the reference; the next showProgressDialog
     * call builds a new popup because this one is no longer showing.
     */
    private fun dismissDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            appLogger.logException(e, true)
            e.printStackTrace()
        }
    }

    /**
     * Replaces the holder's background with a new rectangle outline that has a 10 px corner
     * radius, a 2 px stroke in the given color and no fill.
     */
    fun setGradientColor(color: Int) {
        val border = GradientDrawable()
        border.apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 10f
            setStroke(2, color)
        }
        binding.editTextHolder.background = border
    }

    /**
     * Puts the icon at its intrinsic size to the left of the status text and clears the top, right
     * and bottom drawables.
     */
    fun setDeliveryStatusDrawable(drawableResId: Int) {
        val drawable = ResourcesCompat.getDrawable(context.resources, drawableResId, context.theme)
        binding.pcDeliveryStatus.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    /**
     * Must run before a check; ViewModelProvider returns the same ZipcodeViewModel for the same
     * owner, so validators that share an owner also share the view model.
     */
    fun initViewModel(viewModelStoreOwner: ViewModelStoreOwner) {
        zipcodeValidatorViewModel = ViewModelProvider(viewModelStoreOwner, ViewModelFactory(context))[ZipcodeViewModel::class.java]
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setZipcodeValidatorListerner(zipcodeValidatorInterface: ZipcodeValidatorInterface) {
        zipcodeInterface = zipcodeValidatorInterface
    }

    /**
     * onProgressChanged(true) arrives with every reply body and false when a success is removed;
     * onZipcodeResult is true only after a "success" status and false after failures, errors and
     * removal.
     */
    interface ZipcodeValidatorInterface {
        fun onProgressChanged(loaded: Boolean)
        fun onZipcodeResult(success: Boolean)
    }
}
