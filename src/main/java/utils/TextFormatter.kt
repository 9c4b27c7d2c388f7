/*
 * Looks texts up by key in a shared mutable map and returns the caller's fallback when the key is
 * missing.
 */
package utils

object TextFormatter {
    /**
     * The store's translations by key; without one the bundled text is shown.
     */
    val translations = HashMap<String, String>()

    /**
     * For example, with translations["button_remove"] set to "Remove", that text is returned
     * instead of the fallback.
     */
    fun getLocalizedText(key: String, fallback: String): String = translations[key] ?: fallback
}
