/*
 * Inflates a cover layout and spins the cover and its background image in step with the play
 * state. Every animator method returns early when the skin config's rotation flag is off. The
 * animators are created only under that same flag, so the early return keeps the lateinit fields
 * from being read before they are set. The started flag chooses between start and resume, and
 * pausing or cancelling captures the current angles.
 */
package app.playview

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.config2.AppConfigHolder
import app.config2.skinConfig
import app.playback2.PlayStateManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel
import cn.zenrevik.autolite.util.vision.VisionUtil
import cn.zenrevik.service.PlayProxy
import skin2.ResourceHelper

class RotatingCoverView(
    context: Context,
    attrs: AttributeSet? = null,
    private var playRotation: Float = 0f,
    private var playBgRotation: Float = 0f
) : PlayerCoverView(context, attrs) {

    lateinit var playAnimator: ObjectAnimator
    lateinit var playBgAnimator: ObjectAnimator

    /**
     * Each animator sweeps from its start angle to that angle plus 360 and then restarts. For
     * example, 90 to 450 looks continuous because 450 and 90 are the same orientation.
     */
    private val fullRotation = 360f
    /**
     * One full turn takes 40 000 ms under a linear interpolator, which is 9 degrees per second.
     */
    private val durationMs = 40000L

    private val backgroundLayout: RelativeLayout
    private val coverImage: ImageView
    private val bgImage: ImageView
    /**
     * Set true after start or resume and false after cancel. Pause leaves it true, so the next
     * call resumes instead of restarting.
     */
    private var started = false

    init {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.cta_play_cover_view_layout, this, true
        )
        backgroundLayout = view.findViewById(R.id.play_cover_layout)
        coverImage = view.findViewById(R.id.play_cover_view)
        bgImage = view.findViewById(R.id.cover_bg_view)
        createAnimators(playRotation, playBgRotation)
        // Without a custom background the layout is made transparent; setHue fills the layout only
        // in the custom case.
        if (!AppConfigHolder.impl.skinConfig().isCustomBackground) {
            backgroundLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Starts and then immediately pauses, so a paused or stopped track shows a still cover whose
     * animators are live and ready to resume.
     */
    private fun restoreAnimators() {
        startAnimators()
        pauseAnimators()
    }

    private fun createAnimators(playRotation: Float, playBgRotation: Float) {
        if (!AppConfigHolder.impl.skinConfig().isRotationEnabled) return
        playAnimator = ObjectAnimator.ofFloat(
            coverImage, "rotation", playRotation, fullRotation + playRotation
        ).apply {
            duration = durationMs
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
        playBgAnimator = ObjectAnimator.ofFloat(
            bgImage, "rotation", playBgRotation, fullRotation + playBgRotation
        ).apply {
            duration = durationMs
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
        }
    }

    override fun bindViewModel(mPlayerStyleViewModel: PlayStateViewModel, playerStyleInfo: PlayerStyleInfo, animate: Boolean) {
        // A playing track resumes rotation, or starts it on the first call. A paused or stopped
        // track only restores the paused animators. Other statuses, such as buffering, leave the
        // animators untouched.
        val playStatus = PlayStateManager.playingMusicFlow.value.playStatus
        if (PlayStateManager.playingMusicFlow.value.isPlaying) {
            resumeAnimators()
        } else if (playStatus == PlayProxy.Status.PAUSE || playStatus == PlayProxy.Status.STOP) {
            restoreAnimators()
        }
    }

    override fun pauseAnimators() {
        if (!AppConfigHolder.impl.skinConfig().isRotationEnabled) return
        playAnimator.pause()
        playBgAnimator.pause()
        // animatedValue holds the current rotation in degrees; when it is not a Float, the saved
        // angle falls back to 0.
        playBgRotation = playBgAnimator.animatedValue as? Float ?: 0f
        playRotation = playAnimator.animatedValue as? Float ?: 0f
    }

    override fun resetAnimators() {
        cancelAnimators()
        // Also drops the cover click listener, so setOnCoverClickListener must be called again
        // afterwards.
        coverImage.setOnClickListener(null)
    }

    override fun showDefaultCover() {
        coverImage.setImageResource(R.drawable.player_default_cover)
        if (AppConfigHolder.impl.skinConfig().isBgImageEnabled()) {
            bgImage.background = ResourceHelper.getDrawable(R.drawable.bg_default_load)
        }
    }

    override fun resumeAnimators() {
        if (!AppConfigHolder.impl.skinConfig().isRotationEnabled) return
        if (!started) {
            playAnimator.start()
            playBgAnimator.start()
        } else {
            playAnimator.resume()
            playBgAnimator.resume()
        }
        started = true
    }

    override fun startAnimators() {
        if (!AppConfigHolder.impl.skinConfig().isRotationEnabled) return
        // Once started, this defers to resumeAnimators, so a paused animator continues instead of
        // restarting from its start angle.
        if (started) {
            resumeAnimators()
            return
        }
        playAnimator.start()
        playBgAnimator.start()
        started = true
    }

    override fun cancelAnimators() {
        if (!AppConfigHolder.impl.skinConfig().isRotationEnabled) return
        playRotation = playAnimator.animatedValue as? Float ?: 0f
        playBgRotation = playBgAnimator.animatedValue as? Float ?: 0f
        playAnimator.cancel()
        // cancel runs first, so any existing listeners still receive their cancel and end
        // callbacks before they are removed.
        playAnimator.removeAllListeners()
        playAnimator.removeUpdateListener { }
        playAnimator.removeAllUpdateListeners()
        playBgAnimator.cancel()
        playBgAnimator.removeAllListeners()
        playBgAnimator.removeUpdateListener { }
        playBgAnimator.removeAllUpdateListeners()
        // Cleared so that the next start or resume calls start() again from the animator's initial
        // angle.
        started = false
    }

    override fun setOnCoverClickListener(listener: OnClickListener?) {
        coverImage.setOnClickListener(listener)
    }

    override fun setCoverBitmap(bitmap: Bitmap?) {
        coverImage.setImageBitmap(bitmap)
    }

    override fun setHue(hue: Float) {
        val configHolder = AppConfigHolder.impl
        // A custom background wins; with neither option set, the hue is ignored.
        when {
            // A custom background puts a hue icon on the whole layout, whereas the image option
            // tints only bgImage with a hue drawable.
            configHolder.skinConfig().isCustomBackground -> backgroundLayout.background = VisionUtil.getHueIcon(KwApp.getAppContext(), hue)
            configHolder.skinConfig().isBgImageEnabled() -> bgImage.background = VisionUtil.getHueDrawable(KwApp.getAppContext(), hue)
        }
    }
}
