/*
 * Inflates a DynamicListBinding for a parent without attaching it, so the RecyclerView hosting the
 * row can attach it itself.
 */
package addon.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.DynamicListBinding

object DynamicListBindingFactory : (LayoutInflater, ViewGroup) -> DynamicListBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): DynamicListBinding = DynamicListBinding.inflate(layoutInflater, container, false)
}
