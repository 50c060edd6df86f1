/*
 * Holds small, medium and big text sizes plus an optional weight, and converts the size picked by
 * a CustomTextSize into pixels, as sp or as dp.
 */
package app.textsize

import cn.zenrevik.kwmusiccar.design.CustomTextSize
import cn.zenrevik.kwmusiccar.design.TextWeight

class TextSizeConfig(val smallSize: Float, val mediumSize: Float, val bigSize: Float, val weight: TextWeight?) {

    fun getPixelSize(size: CustomTextSize, sp: Boolean): Int {
        // Any value other than TEXT_SMALL or TEXT_BIG uses mediumSize.
        val sp1 = when (size) {
            CustomTextSize.TEXT_SMALL -> smallSize
            CustomTextSize.TEXT_BIG -> bigSize
            else -> mediumSize
        }
        var i = 0
        if (sp) {
            i = DimenUtil.spToPx(sp1)
        } else {
            i = DimenUtil.dpToPx(sp1)
        }
        return i
    }
}
