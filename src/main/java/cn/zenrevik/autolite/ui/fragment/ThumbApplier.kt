/*
 * Function object setting each drawable it receives as the seek bar's thumb.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.drawable.Drawable

import cn.zenrevik.base.uilib.KwRangeSeekBar

class ThumbApplier(private val bar: KwRangeSeekBar) : (Drawable) -> Unit {
    override fun invoke(thumb: Drawable) {
        bar.setThumb(thumb)
    }
}
