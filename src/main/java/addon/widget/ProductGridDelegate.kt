/*
 * Builds an adapter delegate that shows a product widget item as a title above a product grid. The
 * setup block runs once per created view holder: it makes one ProductGridAdapter and attaches it
 * to the grid RecyclerView. Each bind then reads the widget's JSON config to set padding,
 * background, title and an optional border. It then hands the item's products, the caller's
 * listener and a click handler to that same adapter. Tapping a product records analytics and opens
 * it with the widget's collection id.
 */
package addon.widget

import adapter.DelegateItem
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.GridLayoutManager
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.qualaro.model.AppConfig
import com.qualaro.model.AppConstants
import com.qualaro.model.OrderLineItem
import databinding.ProductWidgetBinding
import db.ProductWidgetItem
import fb.ProductGridAdapter
import org.json.JSONObject
import t6.AnalyticsTracker
import app.constant.Screen
import util.ColorValidator
import util.WidgetUtils
import util.setVisible
import vc.ProductNavigator
import vc.UiUtils
import vc.WidgetAnalytics

/**
 * activity may be null; only the widget-specific product open at click time needs it, and
 * everything else uses the view's context.
 */
fun createDelegate(
    activity: Activity?,
    listener: (OrderLineItem, ProductGridAdapter) -> Unit
): AdapterDelegate<List<DelegateItem>> = adapterDelegateViewBinding<
        ProductWidgetItem, DelegateItem, ProductWidgetBinding
        >(
    { layoutInflater, root ->
        ProductWidgetBinding.inflate(layoutInflater, root, false)
    }
) {
    // Setup RecyclerView once
    val adapter = ProductGridAdapter()
    // Each view holder owns its own adapter; its collection id is set here and set again whenever
    // a Reload payload arrives.
    adapter.setCollectionId(AppConstants.EMPTY_STRING)
    adapter.setReloadable(false)
    // The inner grid does not scroll by itself, so the enclosing list handles scrolling.
    binding.rvProducts.isNestedScrollingEnabled = false
    binding.rvProducts.apply {
        // The grid uses four columns on tablets and two elsewhere.
        layoutManager = if (UiUtils.isTablet(context)) GridLayoutManager(context, 4) else GridLayoutManager(context, 2)
        this.adapter = adapter
    }

    // payloads is empty for a full bind, so only a partial notify whose first payload is "Reload"
    // takes the short path. For example, payloads ["X", "Reload"] still runs the full bind.
    bind { payloads ->
        try {
            // A "Reload" payload only clears the collection id and redraws the existing items.
            // Widget config, visibility and listeners are not re-applied.
            if (payloads.isNotEmpty() && payloads[0] == "Reload") {
                adapter.setCollectionId(AppConstants.EMPTY_STRING)
                adapter.notifyDataSetChanged()
            } else {
                // With no widget, bind returns before visibility is set, so the view keeps its
                // earlier state.
                val widget = item.widget ?: return@bind
                // When isShow is false, only visibility changes, so padding and colours left from
                // an earlier item stay on the recycled view.
                if (widget.isShow) {
                    val config = widget.addOnConfig
                    // Without addOnConfig, padding, colours, title and border are all skipped, but
                    // the products and click handling are still set and the view is shown.
                    config?.let {
                        if (config.has("padding")) {
                            // This padding is applied as raw pixels, while headerBottomPadding and
                            // the border are converted from dp.
                            val padding = config.getInt("padding")
                            binding.lLProductWidget.setPadding(padding, padding, padding, padding)
                        }

                        // optString returns the fallback when bgColor is absent; isValidColor is
                        // checked before Color.parseColor, which throws on text it cannot parse.
                        val bgColor = widget.addOnConfig.optString("bgColor", AppConstants.EMPTY_STRING)
                        if (AppConfig.changeBackgroundColorOfWidgetsEnabled && ColorValidator.isValidColor(bgColor)) {
                            WidgetUtils.applyBackgroundColor(binding.lLProductWidget, Color.parseColor(bgColor))
                            // The adapter gets bgColor only when the same colour is also painted
                            // on the container.
                            adapter.applyStyle(widget, context, bgColor)
                        } else {
                            adapter.applyStyle(widget, context, AppConstants.EMPTY_STRING)
                        }

                        if (widget.isShowTitle) {
                            // Without headerBottomPadding the title keeps whatever padding it
                            // already had, including padding left from an earlier bind.
                            if (widget.title.has("headerBottomPadding")) {
                                val headerBottomPadding =
                                    UiUtils.dpToPx(widget.title.getInt("headerBottomPadding"))
                                binding.titleView.setPadding(0, 0, 0, headerBottomPadding)
                            }

                            binding.titleView.bind(widget, item.products.size)
                        } else {
                            // Hiding the title replaces it with an empty JSONObject on the shared
                            // widget, so later reads such as "text_bg_color" find nothing and the
                            // header falls back to white.
                            widget.title = JSONObject()
                            binding.titleView.bind(widget, item.products.size)
                        }

                        val hasBorder = config.optBoolean("border_enabled", false)
                        if (hasBorder) {
                            val padding = UiUtils.dpToPx(1.0)
                            // Top padding is only needed when no title sits above the grid.
                            val verticalPadding = if (!widget.isShowTitle) padding else 0
                            binding.rvProducts.setPadding(padding, verticalPadding, padding, padding)
                            var headerBackgroundColor = "#FFFFFF"
                            if (widget.title.has("text_bg_color")) {
                                headerBackgroundColor = widget.title.getString("text_bg_color")
                            }
                            val gridLineColor = widget.addOnConfig.optString("gridlines_color", AppConstants.EMPTY_STRING)
                            // The bgColor fill is used only when the flag is on and both colours
                            // are valid. Otherwise a valid grid line colour is paired with the
                            // header colour, and if that is invalid too the default border colour
                            // is used.
                            val borderDrawable: Drawable = if (AppConfig.changeBackgroundColorOfWidgetsEnabled && ColorValidator.isValidColor(bgColor) && ColorValidator.isValidColor(gridLineColor)) {
                                UiUtils.createBorderDrawable(gridLineColor, bgColor)
                            } else if (ColorValidator.isValidColor(gridLineColor)) {
                                UiUtils.createBorderDrawable(gridLineColor, headerBackgroundColor)
                            } else {
                                UiUtils.createBorderDrawable(AppConstants.BORDER_COLOR, headerBackgroundColor)
                            }

                            // The chosen border drawable goes on the title view, not on the grid.
                            binding.titleView.setBackground(borderDrawable)
                        }
                    }

                    // These are set on every full bind, so a recycled holder's adapter shows the
                    // current item's list and its click handler reads this bind's widget.
                    adapter.setProductListener(listener)
                    adapter.setItems(item.items)
                    adapter.setItemClickListener(object : ProductGridAdapter.ItemClickListener {
                        override fun onItemClick(position: Int) {
                            // The position indexes item.items as it is at click time, so it must
                            // match the list given to setItems.
                            val product: OrderLineItem = item.items[position]
                            val collectionId =
                                widget.addOnConfig.optString("collection_id", AppConstants.EMPTY_STRING)
                            // Analytics is recorded first; the open through ProductNavigator runs
                            // whether or not an activity is present.
                            WidgetAnalytics.trackCollection(collectionId, product)
                            ProductNavigator.openProduct(context, product, widget.addonName, collectionId)
                            // p carries only the name, with the product id as its value; it is
                            // what the widget-specific open receives.
                            val p = com.qualaro.model.Product()
                            p.name = product.name
                            p.value = product.productID
                            AnalyticsTracker.trackWidgetClick(Screen.HOME, widget.widgetType)
                            // The widget-specific open needs an Activity and is skipped when there
                            // is none.
                            activity?.let {
                                WidgetUtils.openProductFromWidget(
                                    p,
                                    context,
                                    widget,
                                    it,
                                    "Product",
                                    false
                                )
                            }
                        }
                    })
                    itemView.setVisible(true)
                } else {
                    itemView.setVisible(false)
                }
            }
        } catch (e: Exception) {
            // Any exception, such as getInt on a non-integer "padding", skips the rest of this
            // bind and leaves the previous visibility and styling in place.
            e.printStackTrace()
        }
    }
}
