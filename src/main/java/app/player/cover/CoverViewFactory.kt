package app.player.cover

import android.content.Context
import app.playview.EmptyCoverView
import app.playview.PlayerCoverView
import app.playview.RotatingCoverView
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo
import cn.zenrevik.autolite.uilib.playercover.view.LottieCoverView

/**
 * Maps a player style to one of three cover views. It can also tell whether an existing view is
 * already the kind that a style calls for. Both methods use the same ordered checks, so they
 * always agree.
 */
object CoverViewFactory {

    fun createCoverView(context: Context, styleInfo: PlayerStyleInfo): PlayerCoverView {
        // Checks run in order, so a skin id of 0 picks the rotating view even when showCover is
        // false.
        return when {
            isDiscStyle(styleInfo) -> RotatingCoverView(context)
            isFlatStyle(styleInfo) -> EmptyCoverView(context)
            else -> LottieCoverView(context)
        }
    }

    fun matchesCoverView(coverView: PlayerCoverView, styleInfo: PlayerStyleInfo): Boolean {
        val expectedClass = when {
            isDiscStyle(styleInfo) -> RotatingCoverView::class.java
            isFlatStyle(styleInfo) -> EmptyCoverView::class.java
            else -> LottieCoverView::class.java
        }
        // The classes are compared exactly, so a subclass of the expected view does not match.
        return coverView.javaClass == expectedClass
    }

    private fun isDiscStyle(info: PlayerStyleInfo): Boolean {
        return info.skinInfo.id == 0L
    }

    /**
     * isShowCover 为 false 的样式
     */
    private fun isFlatStyle(info: PlayerStyleInfo): Boolean {
        return !info.showCover
    }
}
