/*
 * Identifies app screens by string key, and AccountViewModel tags registration failures with
 * REGISTER; OTP's key is otpLogin, the same as ApiEndpoint.OTP_LOGIN rather than its own name.
 */
package app.constant

enum class Screen(val key: String) {
    SPLASH("splash"),
    HOME("home"),
    RE_ORDER("reOrder"),
    LOGIN("login"),
    REGISTER("register"),
    RESET_PASSWORD("resetPassword"),
    OTP("otpLogin"),
    COLLECTION("collection"),
    PRODUCT_DETAIL("productDetail"),
    SEARCH("search"),
    CART("cart"),
    ORDER_SUMMARY("orderSummary"),
    MY_ORDER("myOrder"),
    PAYMENT("payment"),
    BLYNK("blynk"),
    ADDRESS("address"),
    NOTIFICATION("notification"),
}
