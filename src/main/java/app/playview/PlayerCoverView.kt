/*
 * Declares the player-screen cover contract as a FrameLayout. Subclasses bind play state, set a
 * cover bitmap or default cover, tint by hue, and route cover clicks. They also drive animators
 * through start, pause, resume, reset and cancel.
 */
package app.playview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel

abstract class PlayerCoverView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * This is the only hook with a body; it does nothing unless a subclass overrides it.
     */
    open fun onStyleChanged(playerStyleInfo: PlayerStyleInfo, animate: Boolean) {}

    abstract fun bindViewModel(mPlayerStyleViewModel: PlayStateViewModel, playerStyleInfo: PlayerStyleInfo, animate: Boolean)

    abstract fun setHue(hue: Float)

    abstract fun showDefaultCover()

    abstract fun setCoverBitmap(bitmap: Bitmap?)

    abstract fun startAnimators()

    abstract fun resetAnimators()

    abstract fun cancelAnimators()

    abstract fun pauseAnimators()

    abstract fun resumeAnimators()

    abstract fun setOnCoverClickListener(listener: OnClickListener?)
}
