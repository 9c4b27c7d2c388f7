/*
 * Builds an adapter delegate that draws each HorizontalListItem as a horizontal product carousel.
 * Binding sets the title, loads the products, applies optional colours from the widget's
 * addOnConfig JSON and wires clicks to product navigation. When arrows are enabled, the left and
 * right buttons call scrollToPrevious and scrollToNext with the layout manager captured at bind
 * time. The whole bind runs inside one try block, so a failure leaves the row only partly bound.
 */
package addon.widget

import adapter.DelegateItem
import analytics.WidgetAnalytics
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.constant.Screen
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.OrderLineItem
import com.qualaro.widget.horizontalview.HorizontalRecyclerView
import databinding.HorizontalListBinding
import db.HorizontalListItem
import `in`.nutrabox.R
import navigation.ProductNavigator
import util.ColorValidator
import util.WidgetUtils
import util.setVisible

fun createHorizontalListDelegate(context: Context, activity: Activity?): AdapterDelegate<List<DelegateItem>> =
    adapterDelegateViewBinding<HorizontalListItem, DelegateItem, HorizontalListBinding>(
        viewBinding = HorizontalBindingFactory,
        on = { item, _, _ ->
            item is HorizontalListItem
        },
        block = {
            bind {
                // Any exception thrown during binding, such as a JSON lookup failure or a failed
                // cast, is only printed, and the steps before it stay applied.
                try {
                    item.widget?.let { widget ->
                        if (widget.isShow){
                            binding.widgetTitle.setTitle(widget.title,widget.addOnConfig,widget.isShowTitle)
                            // A missing bgColor key yields AppConstants.EMPTY_STRING, which is
                            // then checked by ColorValidator like any other value.
                            val bgColor = widget.addOnConfig.optString(
                                "bgColor",
                                AppConstants.EMPTY_STRING
                            )

                            // Both the flag and a valid colour are required before
                            // Color.parseColor, which throws IllegalArgumentException on text it
                            // cannot parse. In this branch setItems receives the result of
                            // WidgetUtils.checkBackgroundColor, and in the other branch it
                            // receives false.
                            if (AppConfig.changeBackgroundColorOfWidgetsEnabled && ColorValidator.isValidColor(bgColor)){
                                binding.recyclerView.setItems(
                                    context,
                                    widget,
                                    item.products,
                                    WidgetUtils.checkBackgroundColor(bgColor),
                                )
                                WidgetUtils.applyBackgroundColor(
                                    binding.delegateDynamicListParent,
                                    Color.parseColor(bgColor)
                                )
                            }else{
                                binding.recyclerView.setItems(
                                    context,
                                    widget,
                                    item.products,
                                    false
                                )
                            }
                            // Tells the RecyclerView that adapter changes do not change its own
                            // size, so it can skip a full layout request on each update.
                            binding.recyclerView.setHasFixedSize(true)

                            // The listener is replaced on every bind, so the widget and item it
                            // captures always belong to the row currently shown.
                            binding.recyclerView.setOnItemClickedListener(object :
                                HorizontalRecyclerView.OnItemClickedListener {
                                override fun onItemClicked(position: Int) {
                                    WidgetAnalytics.trackWidgetClick(Screen.HOME,widget.widgetType)
                                    // This runs later, on a tap, outside the bind's try block, so
                                    // position must index into item.products or the exception is
                                    // not caught there.
                                    ProductNavigator.openProduct(activity,context,item.products[position], "Horizontal Dynamic List")
                                }

                                override fun onItemSelected(position: Int) {

                                }

                                override fun onProductToggled(product: OrderLineItem, add: Boolean) {}

                                override fun onItemChanged(position: Int) {}

                                override fun onProductSelected(product: OrderLineItem) {}
                            })

                            // With the flag off, the arrows keep their layout visibility and any
                            // listeners from earlier binds.
                            if (AppConfig.showArrowsOnSliderWidgets) {
                                val disableArrows =
                                    widget.addOnConfig.optBoolean("disableArrows", false)
                                // A missing disableArrows key defaults to false, so both arrows
                                // are shown.
                                itemView.findViewById<AppCompatImageView>(R.id.imgLeftNavigation).visibility =
                                    if (disableArrows) View.GONE
                                    else View.VISIBLE

                                itemView.findViewById<AppCompatImageView>(R.id.imgRightNavigation).visibility =
                                    if (disableArrows) View.GONE
                                    else View.VISIBLE
                                // The cast fails, and the catch below handles it, if this recycler
                                // uses any layout manager other than LinearLayoutManager.
                                val layoutManager =
                                    itemView.findViewById<HorizontalRecyclerView>(R.id.horizontalRecyclerView).layoutManager as LinearLayoutManager

                                itemView.findViewById<AppCompatImageView>(R.id.imgLeftNavigation)
                                    .setOnClickListener { view ->
                                        scrollToPrevious(
                                            layoutManager,
                                            itemView,
                                            view
                                        )
                                    }

                                itemView.findViewById<AppCompatImageView>(R.id.imgRightNavigation)
                                    .setOnClickListener { view ->
                                        scrollToNext(
                                            itemView,
                                            layoutManager,
                                            view
                                        )
                                    }
                            }
                            // A second background pass for the recycler itself, where the earlier
                            // one coloured delegateDynamicListParent. It checks the key with has
                            // and reads it with getString instead of optString.
                            if (widget.addOnConfig.has("bgColor") && AppConfig.changeBackgroundColorOfWidgetsEnabled) {
                                if (ColorValidator.isValidColor(widget.addOnConfig.getString(
                                            "bgColor"))) {
                                    binding.recyclerView.setBackgroundColor(
                                        Color.parseColor(widget.addOnConfig.getString("bgColor"))
                                    )
                                }

                                if (widget.addOnConfig.has("bgAlpha")) {
                                    // This sets the alpha on the recycler's background drawable,
                                    // whose range is 0–255. For example, a bgAlpha of 128 draws
                                    // the colour at about half opacity.
                                    binding.recyclerView.background.alpha =
                                        widget.addOnConfig.getInt("bgAlpha")
                                }
                            }
                            // The row becomes visible only after every earlier step succeeds. If
                            // an exception is thrown first, the row keeps its previous visibility.
                            itemView.setVisible(true)
                        }
                        else{
                            itemView.setVisible(false)
                        }
                    }
                }catch (exception:Exception){
                    exception.printStackTrace()
                }
            }
        },
        layoutInflater = HorizontalInflaterFactory
    )

// Scrolls the list one item past the last visible one.
private fun scrollToNext(
    view: View,
    layoutManager: LinearLayoutManager,
    arrow: View,
) {
    // Targets the item after the last visible one. For example, with items 2–4 visible it scrolls
    // to 5. The view argument is the row, used to find the recycler by id.
    view.findViewById<HorizontalRecyclerView>(R.id.horizontalRecyclerView).smoothScrollToPosition(
        layoutManager.findLastVisibleItemPosition() + 1
    )
}

// Scrolls the list one item before the first visible one, or to the start.
private fun scrollToPrevious(
    layoutManager: LinearLayoutManager,
    view: View,
    arrow: View,
) {
    // findFirstVisibleItemPosition returns -1 (NO_POSITION) for an empty list, so both 0 and -1
    // fall through to scrolling to 0. With first visible 4, the list scrolls to 3.
    if (layoutManager.findFirstVisibleItemPosition() > 0) {
        view.findViewById<HorizontalRecyclerView>(R.id.horizontalRecyclerView).smoothScrollToPosition(
            layoutManager.findFirstVisibleItemPosition() - 1
        )
    } else {
        view.findViewById<HorizontalRecyclerView>(R.id.horizontalRecyclerView).smoothScrollToPosition(0)
    }
}
