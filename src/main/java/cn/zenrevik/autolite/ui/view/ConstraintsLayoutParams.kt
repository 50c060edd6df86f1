/*
 * Window layout parameters that also record which axes constrain the window's position and its
 * size, both defaulting to ALL.
 */
package cn.zenrevik.autolite.ui.view

import android.view.WindowManager

class ConstraintsLayoutParams(
    val posConstraintsType: ConstraintsType = ConstraintsType.ALL,
    val sizeConstraintsType: ConstraintsType = ConstraintsType.ALL
) : WindowManager.LayoutParams() {

    enum class ConstraintsType {
        Vertical,
        Horizontal,
        ALL,
        NONE
    }
}
