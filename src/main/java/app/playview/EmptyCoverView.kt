/*
 * A PlayerCoverView in which every abstract member is overridden with an empty body. Binding,
 * cover images, hue, animators and click listeners therefore have no visible effect.
 */
package app.playview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel

/**
 * onStyleChanged is not overridden, so it keeps the base class's no-op.
 */
class EmptyCoverView(context: Context, attrs: AttributeSet? = null) : PlayerCoverView(context, attrs) {

    override fun bindViewModel(
        mPlayerStyleViewModel: PlayStateViewModel,
        playerStyleInfo: PlayerStyleInfo,
        animate: Boolean
    ) {
    }

    override fun setHue(hue: Float) {
    }

    override fun showDefaultCover() {
    }

    override fun setCoverBitmap(bitmap: Bitmap?) {
    }

    override fun startAnimators() {
    }

    override fun resetAnimators() {
    }

    override fun cancelAnimators() {
    }

    override fun pauseAnimators() {
    }

    override fun resumeAnimators() {
    }

    override fun setOnCoverClickListener(listener: OnClickListener?) {
    }
}
