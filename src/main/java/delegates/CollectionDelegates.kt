/*
 * Supplies a list adapter delegate that shows a collection's HTML description in a WebView. It
 * claims only CollectionModel items, inflates the description binding for each view holder, and on
 * each bind resets the WebView before deciding whether to load anything. A full document gets
 * width and spacing rules plus the TextFormatter styles inserted into its head. A fragment is
 * wrapped in a complete page with a UTF-8 charset and a device-width viewport.
 */
package delegates

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ItemCollectionDescriptionBinding
import l9.CollectionModel
import vc.TextFormatter
import v9.WebViewHelper
import ya.DisplayItem

object CollectionDelegates {
    fun createCollectionDelegate(): AdapterDelegate<List<DisplayItem>> {
        return adapterDelegateViewBinding<CollectionModel, DisplayItem, ItemCollectionDescriptionBinding>(
            viewBinding = { layoutInflater, root ->
                ItemCollectionDescriptionBinding.inflate(layoutInflater, root, false)
            },
            on = { item, _, _ ->
                item is CollectionModel
            },
            block = {
                bind {
                    val htmlContent = item.collectionDescription
                    // A null description leaves the WebView reset and not reloaded.
                    WebViewHelper.reset(binding.wvCollectionDesc)
                    if (htmlContent != null) {
                        // Extra style markup added to the HTML before it is loaded
                        val css = TextFormatter.Styles.css()
                        // A document counts as full only when it has both closing tags, e.g.
                        // "<html><head></head><body>x</body></html>" takes the first branch and
                        // "<p>x</p>" the second. replace acts on every "</head>" it finds. When a
                        // fragment is wrapped, the TextFormatter styles go after it at the end of
                        // the body, not in the head.
                        val htmlData =
                            when (htmlContent.contains("</body>") && htmlContent.contains("</head>")) {
                                true ->
                                    htmlContent.replace(
                                        "</head>",
                                        "<style>div,img,iframe,ul,li,p,body,table{max-width:100%;}div{margin-bottom: 10px; padding-left: 10px; padding-right: 10px;}p{margin-bottom:20px; padding:0px;}div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;} iframe {height:180px !important;}</style>$css</head>"
                                    )

                                else -> {
                                    "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" /><style>div,img,iframe,ul,li,p,body,table{max-width:100%;}div{margin-bottom: 10px; padding-left: 10px; padding-right: 10px;}p{margin-bottom:20px; padding:0px;}div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;}div > div > div > div{margin-bottom: 20px; padding-left: 0px; padding-right: 0px;} iframe {height:180px !important;}</style></head><body>${htmlContent}${css}</body></html>"
                                }
                            }

                        // Hands the finished page to WebViewHelper for the same WebView that was
                        // reset above.
                        htmlData?.let {
                            WebViewHelper.loadHtml(binding.wvCollectionDesc, it)
                        }
                    }
                }
            }

        )
    }
}
