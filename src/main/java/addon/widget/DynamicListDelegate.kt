/*
 * Builds an adapter delegate for DynamicListItem rows: it passes the item's widget to
 * groupRecycler.bindWidget and shows or hides the row by widget.isShow. In the native checkout
 * flow it also stores the bound recycler in the shared HomeActivity.dynamicListView, so the most
 * recently bound row replaces any earlier one.
 */
package addon.widget

import adapter.DelegateItem
import android.app.Activity
import android.content.Context
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import databinding.DynamicListBinding
import db.DynamicListItem
import util.setVisible

fun createDynamicListDelegate(context: Context, isCheckoutFlow: Boolean): AdapterDelegate<List<DelegateItem>> =
    adapterDelegateViewBinding<DynamicListItem, DelegateItem, DynamicListBinding>(
        viewBinding = DynamicListBindingFactory,
        on = { item, _, _ ->
            item is DynamicListItem
        },
        block = {
            bind {
                item.widget?.let { widget ->
                    if (widget.isShow){
                        // The cast requires the given context to be an Activity, or binding throws
                        // ClassCastException. A null widget skips the whole block, so the row
                        // keeps the visibility from its previous bind.
                        binding.groupRecycler.bindWidget(context as Activity, context, widget,isCheckoutFlow)
                        if (AppConfig.nativeCheckoutEnabled && isCheckoutFlow){
                            HomeActivity.dynamicListView = binding.groupRecycler
                        }
                        itemView.setVisible(true)
                    }
                    else
                        itemView.setVisible(false)
                }
            }
        },
        layoutInflater = ParentInflaterFactory
    )
