/*
 * Gives the delegate a LayoutInflater built from the parent view's context.
 */
package addon.widget

import android.view.LayoutInflater
import android.view.ViewGroup

object ParentInflaterFactory : (ViewGroup) -> LayoutInflater {
    override fun invoke(parent: ViewGroup) = LayoutInflater.from(parent.context)!!
}
