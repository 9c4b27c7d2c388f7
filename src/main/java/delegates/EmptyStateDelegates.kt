/*
 * Supplies a list adapter delegate that fills the empty search results row for EmptyStateModel
 * items. On each bind it sets the title and the description through TextFormatter, passing text
 * from EmptyStateText together with a string resource. It then asks AnalyticsTracker to load the
 * image for the empty search results page.
 */
package delegates

import android.content.Context
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AppConstants
import databinding.ItemEmptyStateBinding
import `in`.nutrabox.R
import l9.EmptyStateModel
import na.EmptyStateText
import util.AnalyticsTracker
import vc.TextFormatter
import ya.DisplayItem

object EmptyStateDelegates {
    fun createEmptyStateDelegate(context: Context): AdapterDelegate<List<DisplayItem>> {
        return adapterDelegateViewBinding<EmptyStateModel, DisplayItem, ItemEmptyStateBinding>(
            viewBinding = { layoutInflater, root ->
                ItemEmptyStateBinding.inflate(layoutInflater, root, false)
            },
            on = { item, _, _ -> item is EmptyStateModel },
            block = {
                bind {
                    // Resources come from the context captured when the delegate was created, not
                    // from the row's own view.
                    binding.title.text = TextFormatter.format(
                        EmptyStateText.title(),
                        context.resources.getString(R.string.empty_products_found_title)
                    )
                    binding.description.text = TextFormatter.format(
                        EmptyStateText.description(),
                        context.resources.getString(R.string.empty_products_found_description)
                    )

                    // The page constant selects which image goes into ivNoProductImage.
                    AnalyticsTracker.loadPageImage(
                        AppConstants.EMPTY_STATE_SEARCH_RESULTS_PAGE,
                        binding.ivNoProductImage
                    )
                }
            })
    }
}
