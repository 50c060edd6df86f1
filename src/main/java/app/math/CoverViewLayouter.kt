package app.math

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import app.config2.AppConfigHolder
import app.config2.getPlayerStyleProvider
import app.display2.ScreenResolution
import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo

/**
 * 封面视图布局管理器
 *
 * 根据状态信息更新封面视图的布局参数。
 *
 * @param context Android上下文
 * @param coverView 需要调整布局的封面视图容器
 */
class CoverViewLayouter(
    private val context: Context,
    private val coverView: ViewGroup
) {

    /**
     * 创建新的布局参数
     *
     * @param state 当前的布局状态
     * @return 配置后的布局参数
     */
    private fun createLayoutParams(state: CoverViewLayoutState): ViewGroup.MarginLayoutParams {
        // Changes the view's existing params in place. The cast throws unless coverView sits in a
        // FrameLayout.
        val layoutParams = coverView.layoutParams as FrameLayout.LayoutParams
        val policy = resolvePolicy(state.layoutType)
        val resolutionType = ScreenResolution.getResolutionType()
        layoutParams.width = policy.subtract(resolutionType, state)
        // Height copies width, so the cover is always square.
        layoutParams.height = layoutParams.width
        layoutParams.gravity = policy.add(resolutionType, state)
        layoutParams.topMargin = policy.modulo(resolutionType, state)
        layoutParams.bottomMargin = policy.divide(resolutionType, state)
        layoutParams.rightMargin = policy.multiply(resolutionType, state)
        return layoutParams
    }

    /**
     * The policy is looked up on every update, so a change of layoutType can switch to a different
     * policy.
     */
    private fun resolvePolicy(layoutType: PlayerStyleInfo.LayoutType): IntOperator {
        return AppConfigHolder.impl.getPlayerStyleProvider().getCoverLayoutPolicy(context, layoutType)
    }

    /**
     * 更新封面视图的布局
     *
     * @param newState 新的布局状态
     */
    fun updateLayout(newState: CoverViewLayoutState) {
        // Assigning the params back is what triggers a relayout after the in-place edits.
        coverView.layoutParams = createLayoutParams(newState)
    }
}
