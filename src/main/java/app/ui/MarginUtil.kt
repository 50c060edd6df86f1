/*
 * Sets a view's top and bottom margins from dimension values, resolving each through
 * ScreenResolution and converting it to pixels with DensityUtil.
 */
package app.ui

import android.view.View
import android.view.ViewGroup

import app.display2.DensityUtil
import app.display2.ScreenResolution

object MarginUtil {

    fun setMargins(view: View?, marginTop: Int, marginBottom: Int) {
        if (view == null) return
        val layoutParams = view.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // A value of -1 leaves that margin as it is, and a view whose params carry no margins
            // is not changed.
            if (marginTop != -1) {
                layoutParams.topMargin = DensityUtil.getDimensionPixelSize(ScreenResolution.getResolvedDimension(marginTop))
            }
            if (marginBottom != -1) {
                layoutParams.bottomMargin = DensityUtil.getDimensionPixelSize(ScreenResolution.getResolvedDimension(marginBottom))
            }
            view.layoutParams = layoutParams
        }
    }
}
