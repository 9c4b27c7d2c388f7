/*
 * Returns a fixed key for TextFormatter.getLocalizedText to look up.
 */
package localization

/**
 * Translation keys of button texts.
 */
object ButtonStrings {
    fun removeKey() = "button_remove"
}
