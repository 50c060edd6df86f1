/*
 * Sets visibility, but skips a null view and an unchanged value.
 */
package app.display2

import android.view.View

/** Null-safe visibility changes. */
object ViewVisibilityHelper {
    @JvmStatic
    fun setVisibility(visibility: Int, view: View?) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }
}
