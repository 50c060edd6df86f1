package app.math

import android.content.Context
import android.view.Gravity
import app.display.ScreenConfig
import app.display2.DensityUtil
import app.display2.ScreenResolution
import cn.zenrevik.autolite.util.ImmersiveUtils

/**
 * 正常模式布局策略
 *
 * 处理常规显示模式下的布局计算，支持：
 * - 播放列表的显示和隐藏
 * - 系统安全区域的适配
 */
class NormalLayoutPolicy(private val context: Context) : IntOperator {

    /**
     * 计算对齐方式
     */
    override fun add(resolution: Int, state: CoverViewLayoutState): Int {
        // Same gravity rule as the immersive policy. Only the width and margin values differ.
        return when (resolution) {
            1, 2 -> Gravity.CENTER_HORIZONTAL
            else -> if (state.isImmersive) Gravity.RIGHT or Gravity.CENTER_VERTICAL else Gravity.RIGHT or Gravity.BOTTOM
        }
    }

    /**
     * 宽高固定为400dp
     */
    override fun subtract(resolution: Int, state: CoverViewLayoutState): Int = DensityUtil.dpToPxInt(400)

    /**
     * 右边距
     */
    override fun multiply(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            1, 2
                 -> 0

            3
                 -> (if (state.isImmersive) DensityUtil.dpToPxInt(-120) else DensityUtil.dpToPxInt(-73)) + ImmersiveUtils.getRightInset()

            4
                  -> DensityUtil.dpToPxInt(-60) + ImmersiveUtils.getRightInset()

            else -> {
                // isImmersive is checked before isShowPlayingList, so an immersive state ignores
                // the playing list.
                val m = if (state.isImmersive) (ScreenConfig.getAvailableWidth() * 0.09f).toInt()
                else if (state.isShowPlayingList) (ScreenConfig.getAvailableWidth() * 0.23f).toInt() - DensityUtil.dpToPxInt(75)
                else (ScreenConfig.getAvailableWidth() * 0.09f).toInt()
                m + ImmersiveUtils.getRightInset()
            }
        }
    }


    /**
     * 底边距
     */
    override fun divide(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            1, 2 -> 0
            // Same bottom-margin rule as the immersive policy for every resolution type.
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
                val m = if (!state.isImmersive) (ScreenConfig.getAvailableHeight() * 0.31f).toInt() else 0
                m + ImmersiveUtils.getBottomInset()
            }
        }
    }

    /**
     * 上边距
     */
    override fun modulo(resolution: Int, state: CoverViewLayoutState): Int {
        return when (resolution) {
            1, 2
                -> context.resources.getDimension(ScreenResolution.getResolvedDimension(2131100724)).toInt() + ImmersiveUtils.getTopInset()
            else -> 0
        }
    }
}
