/*
 * Names checkout, authentication and address operations by string key; LOGIN and REGISTER reuse
 * the same keys as ApiEndpoint, so only the enum type tells them apart.
 */
package app.constant

enum class CheckoutEndpoint(val key: String) {
    CHECKOUT_CREATION("checkoutCreate"),
    CHECKOUT_UPDATE("checkoutUpdate"),
    WEB_CHECKOUT_CREATION("webCheckoutCreate"),
    WEB_CHECKOUT_UPDATE("webCheckoutUpdate"),
    LOGIN("login"),
    REFRESH("refreshAccessToken"),
    REGISTER("register"),
    RESET_PASSWORD("resetPassword"),
    ADDRESS_CREATION("addressCreate"),
    ADDRESS_UPDATE("addressUpdate"),
    ADDRESS_DELETE("addressDelete"),
    Location_ERROR("locationError")
}
