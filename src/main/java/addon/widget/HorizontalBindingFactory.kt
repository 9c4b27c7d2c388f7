/*
 * Inflates a HorizontalListBinding for a parent without attaching it, leaving attachment to the
 * RecyclerView that hosts the row.
 */
package addon.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.HorizontalListBinding

object HorizontalBindingFactory : (LayoutInflater, ViewGroup) -> HorizontalListBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): HorizontalListBinding = HorizontalListBinding.inflate(layoutInflater, container, false)
}
