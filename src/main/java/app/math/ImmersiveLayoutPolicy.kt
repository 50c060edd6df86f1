package app.math

import android.content.Context
import android.view.Gravity
import app.display.ScreenConfig
import app.display2.DensityUtil
import cn.zenrevik.autolite.util.ImmersiveUtils

/**
 * 沉浸式模式布局策略
 *
 * 按分辨率类型和布局状态计算封面视图的尺寸、对齐方式和边距，
 * 考虑播放列表显示状态和系统安全区域。
 */
class ImmersiveLayoutPolicy(private val context: Context) : IntOperator {

    /**
     * 计算对齐方式
     */
    override fun add(resolution: Int, state: CoverViewLayoutState): Int {
        // Resolution types 1 and 2 always center horizontally, whatever the state.
        return when (resolution) {
            1, 2 -> Gravity.CENTER_HORIZONTAL
            else -> if (state.isImmersive) Gravity.RIGHT or Gravity.CENTER_VERTICAL else Gravity.RIGHT or Gravity.BOTTOM
        }
    }

    /**
     * 计算宽度
     */
    override fun subtract(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            // Example: availableHeight 1000 gives a width of 310 px. toInt truncates the fraction.
            1, 2 -> (ScreenConfig.getAvailableHeight() * 0.31f).toInt()
            3, 4 -> DensityUtil.dpToPxInt(300)
            else -> (ScreenConfig.getAvailableHeight() * 0.56f).toInt()
        }
    }

    /**
     * 计算右边距
     */
    override fun multiply(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            1, 2 -> 0
            3 -> DensityUtil.dpToPxInt(52)
            4 -> DensityUtil.dpToPxInt(45)
            else -> {
                // When the playing list is shown, the right margin grows from 12.5% of the width
                // to 23% of the width plus 20dp.
                val m = if (state.isShowPlayingList) {
                    (ScreenConfig.getAvailableWidth() * 0.23f).toInt() + DensityUtil.dpToPxInt(20)
                } else (ScreenConfig.getAvailableWidth() * 0.125f).toInt()
                // The right inset is added so the cover clears the system area on that edge.
                m + ImmersiveUtils.getRightInset()
            }
        }
    }

    /**
     * 计算底边距
     */
    override fun divide(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            1, 2 -> 0
            3 -> {
                //底部margin 0.37*屏幕高度+底部inset
                val m = if (!state.isImmersive) (ScreenConfig.getAvailableHeight() * 0.37f).toInt() else 0
                m + ImmersiveUtils.getBottomInset()
            }
            4 -> {
                //底部margin 0.304*屏幕高度+底部inset
                val m = if (!state.isImmersive) (ScreenConfig.getAvailableHeight() * 0.304f).toInt() else 0
                m + ImmersiveUtils.getBottomInset()
            }
            else -> {
                // Example: availableHeight 720, not immersive, gives 223 px plus the bottom inset.
                val m = if (!state.isImmersive) (ScreenConfig.getAvailableHeight() * 0.31f).toInt() else 0
                m + ImmersiveUtils.getBottomInset()
            }
        }
    }

    /**
     * 计算上边距
     */
    override fun modulo(resolution: Int, state: CoverViewLayoutState): Int {
        // Only types 1 and 2 get a top margin. The other types position the cover by gravity and
        // the bottom margin.
        return when (resolution) {
            1, 2 -> DensityUtil.dpToPxInt(45)
            else -> 0
        }
    }
}
