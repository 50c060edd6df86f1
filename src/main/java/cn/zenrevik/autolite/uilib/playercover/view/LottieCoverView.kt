/*
 * Shows a record-style player cover made of two stacked Lottie views: a base disc that carries the
 * album art in one image asset, and an overlay that plays the pointer swinging in or out.
 * bindViewModel records the style, registers a load listener and calls loadLottie. loadLottie
 * builds the three compositions on the IO dispatcher, then on the main thread installs them and
 * calls updatePlayState. The start, resume and pause hooks drive the base view directly and route
 * the pointer through playAnimation. playAnimation uses the shared animationJob so that only one
 * pointer change is pending at a time.
 */
package cn.zenrevik.autolite.uilib.playercover.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.viewModelScope
import app.playback2.PlayStateManager
import app.playview.PlayerCoverView
import cn.zenrevik.autolite.mode.playerstyle.LottieCoverLoadHelper
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel
import cn.zenrevik.autolite.ui.view.KwLottieAnimationView
import cn.zenrevik.autolite.uilib.R
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import skin2.ResourceHelper
import logging.Logger2

/**
 * @description 自定义唱片封面View（Lottie封面 + 播放指针动画）
 */
class LottieCoverView(context: Context, attrs: AttributeSet? = null) :
    PlayerCoverView(context, attrs) {
    private val constraintLayout: ConstraintLayout
    /**
     * The base view holds the disc composition, and its image asset KEY_LAYER_COVER is replaced
     * with the cover bitmap.
     */
    private val baseLottieView: KwLottieAnimationView
    /**
     * The overlay view shows only the pointer, switching between playComposition and
     * pauseComposition.
     */
    private val overlayLottieView: KwLottieAnimationView

    private var viewModel: PlayStateViewModel? = null
    /**
     * Holds the last bitmap passed to setCoverBitmap, even a null one, so onCompositionLoaded can
     * reapply it once a new composition replaces the drawable.
     */
    private var cover: Bitmap? = null
    private var baseComposition: LottieComposition? = null
    /**
     * playComposition and pauseComposition are set by loadLottie and compared by reference in
     * playAnimation to tell which pointer animation the overlay currently holds.
     */
    private var playComposition: LottieComposition? = null
    private var pauseComposition: LottieComposition? = null
    /**
     * Holds the pending or running pointer coroutine, and any new playAnimation call or
     * cancelAnimators cancels it first.
     */
    private var animationJob: Job? = null
    /**
     * skinId and darkMode are the style last applied, which onStyleChanged compares against to
     * decide whether to reload.
     */
    private var skinId = 0L
    private var darkMode = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.module_uilib_lottie_cover_view, this, true)
        constraintLayout = view.findViewById(R.id.lottie_cl_container)
        baseLottieView = view.findViewById(R.id.lottie_view_base)
        overlayLottieView = view.findViewById(R.id.lottie_view_overlay)
    }

    override fun bindViewModel(
        viewModel: PlayStateViewModel,
        playerStyleInfo: PlayerStyleInfo,
        darkMode: Boolean,
    ) {
        this.viewModel = viewModel
        skinId = playerStyleInfo.skinInfo.id
        this.darkMode = darkMode
        // Each time the base view finishes loading a composition, the stored cover is set again,
        // so art set before loading is not lost.
        baseLottieView.addLottieOnCompositionLoadedListener {
            onCompositionLoaded(viewModel, this, it)
        }
        loadLottie(viewModel, playerStyleInfo, darkMode)
    }

    override fun pauseAnimators() {
        baseLottieView .pauseAnimation()
        // Pausing does not stop the pointer; it plays the pointer swinging out.
        playAnimation(false)
    }

    override fun resetAnimators() {
        cancelAnimators()
        // Both views are cancelled before their bitmaps are recycled, so neither is still drawing
        // them.
        baseLottieView .recycleBitmaps()
        overlayLottieView.recycleBitmaps()
        baseLottieView .setOnClickListener(null)
    }

    override fun showDefaultCover() {
        val drawable = ResourceHelper.getDrawable(context, R.drawable.drawable_placeholder_playercover)
        if (drawable is BitmapDrawable) {
            setCoverBitmap(drawable.bitmap)
        }
    }

    override fun resumeAnimators() {
        baseLottieView.resumeAnimation()
        playAnimation(true)
    }

    override fun startAnimators() {
        // The disc keeps spinning until it is paused or cancelled.
        baseLottieView.repeatCount = ValueAnimator.INFINITE
        val drawable = baseLottieView.drawable
        if (drawable != null && !drawable.isVisible) {
            Logger2.info(TAG, "updatePlayAnimationState: skinPlayAlbumCover invisible")
            baseLottieView.drawable?.setVisible(true, false)
        }
        baseLottieView .resumeAnimation()
        playAnimation(true)
    }

    override fun cancelAnimators() {
        animationJob?.cancel()
        baseLottieView .cancelAnimation()
        overlayLottieView.cancelAnimation()
    }

    override fun setCoverBitmap(bitmap: Bitmap?) {
        // The bitmap is stored before the null check, so a null clears what onCompositionLoaded
        // would reapply.
        this.cover = bitmap
        if (bitmap == null) {
            Logger2.debug(TAG, "updateCover bitmap is null")
            return
        }
        try {
            val lottieDrawable = baseLottieView.drawable as? LottieDrawable
            val layer = lottieDrawable?.getImageAsset(KEY_LAYER_COVER)
            // The bitmap is scaled to the asset's declared size when the composition has that
            // asset, and to 520 by 520 otherwise, for example while no composition is loaded yet.
            val (width, height) = if (lottieDrawable != null && layer != null) {
                layer.width to layer.height
            } else 520 to 520
            val targetBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false)
            Logger2.info(TAG, "updateCover $width,$height")
            baseLottieView.updateBitmap(KEY_LAYER_COVER, targetBitmap)
        } catch (e: Exception) {
            Logger2.error(TAG, "updateCover error: ${e.message}")
        }
    }

    override fun onStyleChanged(playerStyleInfo: PlayerStyleInfo, darkMode: Boolean) {
        // A reload happens when the skin id differs, or when only the dark flag differs and the
        // skin's own darkMode field is 0. For example, with the same id, switching from light to
        // dark reloads for darkMode 0 but not for darkMode 1.
        val idChanged = playerStyleInfo.skinInfo.id != skinId
        val colorChanged = if (idChanged) {
            Logger2.info(TAG, "updateStyle skinId changed")
            true
        } else {
            val darkModeChanged = darkMode != this.darkMode
            if (darkModeChanged) {
                val changed = playerStyleInfo.skinInfo.darkMode == 0
                if (changed) {
                    Logger2.info(TAG, "updateStyle darkMode changed to $darkMode")
                }
                changed
            } else {
                darkModeChanged
            }
        }
        // The new style is stored even when no reload follows, so the next call compares against
        // it.
        skinId = playerStyleInfo.skinInfo.id
        this.darkMode = darkMode
        if (colorChanged) {
            Logger2.info(TAG, "updateStyle reload")
            loadLottie(viewModel, playerStyleInfo, darkMode)
        }
    }

    override fun setOnCoverClickListener(listener: View.OnClickListener?) {
        baseLottieView.setOnClickListener(listener)
    }

    override fun setHue(hue: Float) {
        //do nothing
    }

    /**
     * 播放动画
     */
    private fun playAnimation(play: Boolean) {
        animationJob?.cancel()
        // Nothing runs when no view model is bound, because the job comes from its scope.
        animationJob = viewModel?.viewModelScope?.launch(Dispatchers.Main) {
            // When pausing while the pointer has not moved yet (progress 0), there is nothing to
            // swing back.
            if (!play && overlayLottieView.progress <= 0) {
                return@launch
            }
            // Rapid play and pause calls within 500 ms cancel each other, so only the last one
            // animates.
            delay(500)
            // This is true only when playing is requested while the play pointer has already run.
            // The overlay then plays the pause composition first, and the listener follows it with
            // the play composition, so the pointer swings out and back in.
            val isPlayState =
                play && (overlayLottieView.composition == playComposition && overlayLottieView.progress > 0)
            //下一个状态
            if (isPlayState) { //播放状态，跳转暂停起步点
                pauseComposition?.let {
                    overlayLottieView.setComposition(it)
                }
            } else if (play) {
                //播放指针
                playComposition?.let {
                    overlayLottieView.setComposition(it)
                }
            } else {
                //暂停
                pauseComposition?.let {
                    overlayLottieView.setComposition(it)
                }
            }
            // The listener is one-shot: it removes itself on end or cancel, so listeners do not
            // pile up on the overlay.
            overlayLottieView.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    Logger2.debug(TAG, "onAnimationStart $animation")
                }

                override fun onAnimationEnd(animation: Animator) {
                    Logger2.debug(TAG, "onAnimationEnd $animation")
                    overlayLottieView.removeAnimatorListener(this)
                    // This chains the play pointer after the pause pointer only for a play
                    // request, so a plain pause ends with the pointer out.
                    if (play && overlayLottieView.composition == pauseComposition) {
                        playComposition?.let {
                            overlayLottieView.setComposition(it)
                        }
                        overlayLottieView.playAnimation()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    Logger2.debug(TAG, "onAnimationCancel")
                    overlayLottieView.removeAnimatorListener(this)
                }

                override fun onAnimationRepeat(animation: Animator) {
                    Logger2.debug(TAG, "onAnimationRepeat")
                }
            })
            // A repeat count of 0 makes the pointer run once and rest at its final frame instead
            // of looping.
            overlayLottieView.repeatCount = 0
            overlayLottieView.playAnimation()
        }
    }

    /**
     * 应该显示暂停还是播放动画状态
     */
    private fun updatePlayState() {
        // The playing state is read from PlayStateManager at the time of the call, so a freshly
        // loaded cover matches current playback.
        if (PlayStateManager.playingMusicFlow.value.isPlaying) {
            startAnimators()
        } else {
            pauseAnimators()
        }
    }

    /**
     * 加载完Lottie文件后回调
     */
    private fun onCompositionLoaded(
        viewModel: PlayStateViewModel,
        that: LottieCoverView,
        it: LottieComposition,
    ) {
        // The reapply is posted to the main thread, because the listener callback may arrive
        // outside the coroutine context.
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            that.setCoverBitmap(that.cover)
        }
    }

    /**
     * 加载lottie源文件
     */
    private fun loadLottie(
        viewModel: PlayStateViewModel?,
        playerStyleInfo: PlayerStyleInfo,
        darkMode: Boolean,
    ) {
        // Building the compositions runs on IO, and failures are only logged, leaving the previous
        // compositions on screen.
        viewModel?.viewModelScope?.launch(Dispatchers.IO) {
            try {
                val coverInfo = LottieCoverLoadHelper.buildCoverInfo(playerStyleInfo, darkMode)
                baseComposition = coverInfo.coverBase
                playComposition = coverInfo.coverPointerPlay
                pauseComposition = coverInfo.coverPointerPause
                // Setting compositions and animating must happen on the main thread.
                withContext(Dispatchers.Main) {
                    Logger2.info(
                        TAG,
                        "base:$baseComposition,play:$playComposition,pause:$pauseComposition"
                    )
                    baseComposition?.also {
                        baseLottieView.setComposition(it)
                    }
                    playComposition?.also {
                        overlayLottieView.setComposition(it)
                    } ?: run {
                        overlayLottieView.setImageDrawable(null)
                    }
                    updatePlayState()
                }
            } catch (t: Exception) {
                Logger2.error(TAG, "ifNeedLoadLottie ", t)
            }
        }
    }

    companion object {
        private const val TAG = "LottieCoverView"
        /**
         * This is the image asset id inside the base composition whose bitmap is swapped for the
         * cover.
         */
        private const val KEY_LAYER_COVER = "image_0"
    }
}
