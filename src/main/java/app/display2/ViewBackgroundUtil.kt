/*
 * Swaps a view's background but keeps its padding.
 */
package app.display2

import android.graphics.drawable.Drawable
import android.view.View

/** Null-safe background changes that keep the view's padding. */
object ViewBackgroundUtil {
    @JvmStatic
    fun setBackground(background: Drawable?, view: View?) {
        view ?: return
        // The padding is saved first because a new background drawable can impose its own padding;
        // setPadding then restores the saved values.
        val left = view.paddingLeft
        val top = view.paddingTop
        val right = view.paddingRight
        val bottom = view.paddingBottom
        view.background = background
        view.setPadding(left, top, right, bottom)
    }
}
