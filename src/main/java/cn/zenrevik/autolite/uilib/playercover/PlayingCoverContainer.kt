/*
 * Hosts a single cover view inside a FrameLayout and keeps the cover bitmap, hue, click listener
 * and layout state in fields, so that a cover view built for a new style receives them again.
 * handleStyleUpdate reuses the current view when the factory says it matches the style, or tears
 * it down and builds a new one. It then updates the layout type and resyncs the bitmap and hue.
 * Visibility, blur and layout type are merged into one CoverViewLayoutState, which a layouter
 * created lazily for the current view applies.
 */
package cn.zenrevik.autolite.uilib.playercover

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.math.CoverViewLayoutState
import app.math.CoverViewLayouter
import app.player.cover.CoverViewFactory
import app.playview.PlayerCoverView
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.playcontrol.viewmodel.PlayStateViewModel
import logging.Logger2

class PlayingCoverContainer(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object

    /**
     * Kept when the view is replaced; set to null by setCoverBitmap(null) and clearCover.
     */
    private var coverBitmap: Bitmap? = null
    private var hue: Float? = null
    @JvmField var coverView: PlayerCoverView? = null
    /**
     * Bound to one cover view; set to null whenever the view is rebuilt and created again on the
     * next updateCoverState that gets past its early return.
     */
    private var coverController: CoverViewLayouter? = null
    private var viewModel: PlayStateViewModel? = null
    /**
     * Last state passed to the layouter; it survives view rebuilds, so merged values carry over to
     * the new view.
     */
    private var coverState: CoverViewLayoutState? = null
    private var clickListener: View.OnClickListener? = null

    private fun recreateCoverView(
        styleInfo: PlayerStyleInfo,
        isFolderFull: Boolean,
        viewModel: PlayStateViewModel
    ) {
        // Animators are reset before the old view is removed; a failure there is only logged, so
        // the removal still happens.
        coverView?.let {
            try {
                it.resetAnimators()
            } catch (e: Exception) {
                Logger2.i("PlayingCoverContainer", "createOrReplaceCoverView release error: ${e.message}")
            }
            removeView(it)
        }
        coverView = null
        // Dropping the layouter makes updateCoverState build a new one for the new view instead of
        // laying out the detached one.
        coverController = null

        val newView = CoverViewFactory.createCoverView(context, styleInfo)
        newView.bindViewModel(viewModel, styleInfo, isFolderFull)
        // The stored listener is reattached, so a listener set before this view existed still
        // applies.
        clickListener?.let { newView.setOnCoverClickListener(it) }
        addView(newView)
        coverView = newView
    }

    private fun updateCoverState(
        visible: Boolean? = null,
        blur: Boolean? = null,
        layoutType: PlayerStyleInfo.LayoutType? = null
    ) {
        val existingState = coverState
        val existingController = coverController
        // Nothing to do when the requested values already match the applied state
        if (
            existingState != null &&
            existingController != null &&
            (visible == null || existingState.isShowPlayingList == visible) &&
            (blur == null || existingState.isImmersive == blur) &&
            (layoutType == null || existingState.layoutType == layoutType)
        ) {
            return
        }

        // Null arguments keep the existing value; with no state yet they fall back to false, false
        // and TOP_CLIPPED. For example, setCoverBlur(true) on a fresh container yields
        // isShowPlayingList false, isImmersive true and layoutType TOP_CLIPPED.
        val nextState = existingState?.copy(
            isShowPlayingList = visible ?: existingState.isShowPlayingList,
            isImmersive = blur ?: existingState.isImmersive,
            layoutType = layoutType ?: existingState.layoutType
        ) ?: CoverViewLayoutState(
            isShowPlayingList = visible ?: false,
            isImmersive = blur ?: false,
            layoutType = layoutType ?: PlayerStyleInfo.LayoutType.TOP_CLIPPED
        )

        coverState = nextState
        val targetView = coverView
        // With no cover view yet, the state is still stored but no layout is applied until a later
        // call finds a view.
        if (coverController == null && targetView != null) {
            coverController = CoverViewLayouter(context, targetView)
        }
        coverController?.updateLayout(nextState)
    }

    fun handleStyleUpdate(
        styleInfo: PlayerStyleInfo?,
        isFolderFull: Boolean,
        viewModel: PlayStateViewModel
    ) {
        if (styleInfo == null) {
            Logger2.i("PlayingCoverContainer", "handleStyleUpdate styleInfo is null")
            return
        }

        val currentView = coverView
        // A matching view is only restyled, so it keeps its animators and listener.
        if (currentView != null && CoverViewFactory.matchesCoverView(currentView, styleInfo)) {
            currentView.onStyleChanged(styleInfo, isFolderFull)
        } else {
            recreateCoverView(styleInfo, isFolderFull, viewModel)
        }

        // Runs even when the layout type is unchanged after a rebuild, because the early return in
        // updateCoverState needs a layouter and the rebuild set it to null.
        updateCoverState(layoutType = styleInfo.layoutType)
        // Pushes the stored bitmap and hue onto a view that may be new.
        syncCoverParams()
    }

    /**
     * The hue field is kept, but with no bitmap syncCoverParams will not reapply it.
     */
    fun clearCover() {
        coverBitmap = null
        coverView?.showDefaultCover()
        coverView?.cancelAnimators()
    }

    fun syncCoverParams() {
        // With no stored bitmap the hue is not reapplied either.
        val bitmap = coverBitmap ?: return
        coverView?.setCoverBitmap(bitmap)
        val savedHue = hue ?: return
        coverView?.setHue(savedHue)
    }

    fun setClickListener(listener: OnClickListener?) {
        clickListener = listener
        coverView?.setOnCoverClickListener(listener)
    }

    @JvmName("updateCoverBitmap")
    fun setCoverBitmap(coverBitmap: Bitmap?) {
        this.coverBitmap = coverBitmap
        if (coverBitmap == null) {
            clearCover()
            return
        }
        coverView?.setCoverBitmap(coverBitmap)
    }

    /**
     * Reapplies the stored state without the equality check in updateCoverState; does nothing
     * before any state exists.
     */
    fun refreshCoverState() {
        val state = coverState ?: return
        coverController?.updateLayout(state)
    }

    /**
     * Stored even with no view, though syncCoverParams only pushes it while a bitmap is also
     * stored.
     */
    fun setHue(hue: Float) {
        this.hue = hue
        coverView?.setHue(hue)
    }

    fun getCoverView(): PlayerCoverView? = coverView

    /**
     * The click listener field is cleared, so a view created later gets no listener unless
     * setClickListener is called again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coverView?.resetAnimators()
        clickListener = null
    }

    fun setViewModel(viewModel: PlayStateViewModel) {
        this.viewModel = viewModel
    }

    fun setCoverVisible(visible: Boolean) {
        updateCoverState(visible = visible)
    }

    fun setCoverBlur(blur: Boolean) {
        updateCoverState(blur = blur)
    }

}
