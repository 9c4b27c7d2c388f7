/*
 * Each function returns a constant key; TextFormatter.getLocalizedText falls back to the bundled
 * text when the key has no translation.
 */
package localization

/**
 * Translation keys of the cart page's texts.
 */
object CartStrings {
    fun pincodeHintKey() = "cart_page_zipcode_validator_hint"
    fun zipcodeCheckKey() = "cart_page_zipcode_validator_button_check"
    fun zipcodeRecheckKey() = "cart_page_zipcode_validator_button_recheck"
    fun enterZipcodeToastKey() = "cart_page_toast_enter_zipcode"
}
