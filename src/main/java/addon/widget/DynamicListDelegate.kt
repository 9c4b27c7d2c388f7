package addon.widget

import adapter.DelegateItem
import android.app.Activity
import android.content.Context
import com.qualaro.model.AppConfig
import com.qualaro.robin.activity.HomeActivity
import databinding.DynamicListBinding
import db.DynamicListItem
import o5.b_2
import util.setVisible

fun createDynamicListDelegate(context: Context, isCheckoutFlow: Boolean): b_2<List<DelegateItem>> =
    p5.b_2<DynamicListItem, DelegateItem, DynamicListBinding>(
        DynamicListBindingFactory,
        { items, _, _ ->
            items is DynamicListItem
        },
        {
            a {
                val item = d()
                // A null widget leaves the row's visibility unchanged.
                item.widget?.let { item ->
                    if (item.isShow){
                        // context must be an Activity here; any other Context throws
                        // ClassCastException.
                        b().groupRecycler.bindWidget(context as Activity, context, item,isCheckoutFlow)
                        if (AppConfig.nativeCheckoutEnabled && isCheckoutFlow){
                            // Only in the native-checkout flow is this list kept in HomeActivity's
                            // static field.
                            HomeActivity.dynamicListView = b().groupRecycler
                        }
                        itemView.setVisible(true)
                    }
                    else
                        itemView.setVisible(false)
                }
            }
        },
        ParentInflaterFactory
    )
