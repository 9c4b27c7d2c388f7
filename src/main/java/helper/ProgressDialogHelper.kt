/*
 * Keeps one progress dialog per activity; hide removes the entry and dismisses the dialog only
 * while it is showing, and does nothing when no entry is stored.
 */
package helper

import android.app.Activity
import android.app.Dialog
import java.util.WeakHashMap

object ProgressDialogHelper {
    /**
     * The progress dialog kept for each activity; a finished activity is not held.
     */
    val dialogs = WeakHashMap<Activity, Dialog>()

    fun hide(activity: Activity) {
        dialogs.remove(activity)?.takeIf { it.isShowing }?.dismiss()
    }
}
