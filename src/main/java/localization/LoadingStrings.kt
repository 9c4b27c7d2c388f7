/*
 * Returns a fixed key for TextFormatter.getLocalizedText to look up.
 */
package localization

/**
 * Translation keys of loading texts.
 */
object LoadingStrings {
    fun loadingDetailsKey() = "loading_details"
}
