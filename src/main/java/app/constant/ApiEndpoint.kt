/*
 * Maps general API calls to string keys; AccountViewModel passes these keys, such as phoneCodes
 * for REGISTER_PHONE_CODE, when logging failed requests.
 */
package app.constant

enum class ApiEndpoint(val key: String) {
    STORE_DATA("storeData"),
    REGISTER("register"),
    LOGIN("login"),
    OTP_LOGIN("otpLogin"),
    LOGIN_COUNTRY("getCountryCode"),
    REGISTER_PHONE_CODE("phoneCodes"),
    TRANSLATION("translation"),
    MULTI_CURRENCY("multiCurrency"),
    COLLECTION("collection"),
    PRODUCT_DETAIL("productDetail"),
    REFRESH_CART("refreshCart"),
    NOTIFICATIONS("getNotifications"),
}
