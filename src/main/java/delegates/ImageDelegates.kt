/*
 * Supplies a list adapter delegate that shows a collection image for CollectionImageModel items,
 * loading the URL with Glide into the row's ImageView on each bind.
 */
package delegates

import android.content.Context
import com.bumptech.glide.Glide
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import databinding.ItemCollectionImageBinding
import l9.CollectionImageModel
import ya.DisplayItem

object ImageDelegates {
    fun createImageDelegate(context: Context): AdapterDelegate<List<DisplayItem>> {
        return adapterDelegateViewBinding<CollectionImageModel, DisplayItem, ItemCollectionImageBinding>(
            viewBinding = { layoutInflater, root ->
                ItemCollectionImageBinding.inflate(layoutInflater, root, false)
            },
            on = { item, _, _ ->
                item is CollectionImageModel
            },
            block = {
                bind {
                    val imageUrl = item.collectionImageUrl
                    // With a null URL no request is made, and the ImageView is cleared of whatever
                    // it showed before.
                    if (imageUrl != null) {
                        // Glide ties the request to the context passed to the factory. Loading
                        // into a view replaces any request still pending for that view, so a
                        // recycled row does not keep an earlier item's image once the new one
                        // arrives.
                        Glide.with(context)
                            .load(imageUrl)
                            .into(binding.ivCollectionImage)
                    } else {
                        Glide.with(context).clear(binding.ivCollectionImage)
                    }
                }
            },

            )
    }
}
