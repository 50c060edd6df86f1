/*
 * Re-lays out the now-playing fragment around the current system-bar insets, choosing one of two
 * layouts by the player-visible state. In the visible layout, bottom margins scale with available
 * height and single views take the insets; otherwise the whole content layout is inset and the
 * bottom margin comes from fixed dimensions. The seek bar and bottom view params are read at the
 * start, changed in the branches and assigned back only at the end.
 */
package cn.zenrevik.autolite.ui.fragment

import android.view.ViewGroup
import android.widget.RelativeLayout

import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.ImmersiveUtils

import app.display.ScreenConfig
import app.display2.DensityUtil
import app.display2.DensityUtil as DensityUtils
import app.display2.ScreenUtil

import logging.Logger2

fun handleImmerseSystemBar(fragment: NowPlayingFragment) {
    Logger2.debug("NowPlayingFragment", "handleImmerseSystemBar : ")

    fragment.playingCoverView?.refreshCoverState()

    val isPlayerVisible = ScreenUtil.isPlayerVisibleState()
    val bottomLayoutParams = fragment.bottomView.layoutParams as RelativeLayout.LayoutParams
    val seekBarLayoutParams = fragment.seekBar.layoutParams as RelativeLayout.LayoutParams
    fragment.mPlayPageProxy.onWindowInsetsChanged()
    if (isPlayerVisible) {
        // 按屏幕高度计算播放控制区和进度条的底部边距
        bottomLayoutParams.bottomMargin = (ScreenConfig.getAvailableHeight() * NowPlayingFragment.margin006Percent).toInt()
        // The percentage is truncated to int before 15 dp is subtracted, so the seek bar sits that
        // much lower than the plain percentage.
        seekBarLayoutParams.bottomMargin =
            (ScreenConfig.getAvailableHeight() * NowPlayingFragment.margin024Percent).toInt() - DensityUtils.dpToPx(15f)

        val layoutParams = fragment.rlPlayRect?.layoutParams
        val left = ImmersiveUtils.getLeftInset()
        val right = ImmersiveUtils.getRightInset()
        val top = ImmersiveUtils.getTopInset()
        val bottom = ImmersiveUtils.getBottomInset()
        // Only margin-capable params get insets here; the right inset skips this view and goes to
        // the play list below.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.topMargin = top
            layoutParams.leftMargin = left
            layoutParams.bottomMargin = bottom
            fragment.rlPlayRect?.layoutParams = layoutParams
        }

        // A left inset alone leaves the play list's width and padding untouched.
        if (right > 0 || top > 0 || bottom > 0) {
            val linearLayoutParams = fragment.playListLayout.layoutParams
            // E.g. 1920 px available width and a 40 px right inset give 441 (0.23 × 1920,
            // truncated) + 40 = 481 px.
            linearLayoutParams.width = (0.23f * ScreenConfig.getAvailableWidth()).toInt() + right
            fragment.playListLayout.layoutParams = linearLayoutParams
            fragment.playListLayout.setPadding(0, top, right, bottom)
        }

        ImmersiveUtils.applyTopMargin(
            fragment.nameLayout,
            R.dimen.px_45,
            R.dimen.px_68
        )
        ImmersiveUtils.applyTopMargin(
            fragment.openListBt,
            R.dimen.px_46,
            R.dimen.px_48
        )
        //列表上部
        ImmersiveUtils.applyTopMargin(
            fragment.playListTopLayout,
            R.dimen.px_46,
            R.dimen.px_48
        )
    } else {
        val layoutParams = fragment.allViewLayout.layoutParams
        // With a bottom inset the bottom view keeps only the difference of the two dimensions, as
        // the content layout is also lifted by that inset below.
        if (ImmersiveUtils.getBottomInset() > 0) {
            val marginBottom2 =
                DensityUtil.getDimensionPixelSize(R.dimen.px_299) -
                DensityUtil.getDimensionPixelSize(R.dimen.px_254)
            bottomLayoutParams.bottomMargin = marginBottom2
        } else {
            val marginBottom =
                DensityUtil.getDimensionPixelSize(R.dimen.px_299)
            bottomLayoutParams.bottomMargin = marginBottom
        }
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = ImmersiveUtils.getLeftInset()
            layoutParams.rightMargin = ImmersiveUtils.getRightInset()
            layoutParams.topMargin = ImmersiveUtils.getTopInset()
            layoutParams.bottomMargin = ImmersiveUtils.getBottomInset()
            fragment.allViewLayout.layoutParams = layoutParams
        }
    }
    // Runs in both layouts; the top-right buttons take right, top and bottom insets but never a
    // left one.
    val topRightBtnLayoutParams = fragment.fragTopRightBtnLayout?.layoutParams
    if (topRightBtnLayoutParams is ViewGroup.MarginLayoutParams) {
        topRightBtnLayoutParams.rightMargin = ImmersiveUtils.getRightInset()
        topRightBtnLayoutParams.topMargin = ImmersiveUtils.getTopInset()
        topRightBtnLayoutParams.bottomMargin = ImmersiveUtils.getBottomInset()
        fragment.fragTopRightBtnLayout?.layoutParams = topRightBtnLayoutParams
    }
    // Assigning the params back is what makes edits from either branch take effect in the next
    // layout.
    fragment.seekBar.layoutParams = seekBarLayoutParams
    fragment.bottomView.layoutParams = bottomLayoutParams
    // 通知支付角标更新显示状态
    fragment.topPayController?.notifyViewState(fragment.mIsImmersive, fragment.isCardMode(), "window insets");
}
