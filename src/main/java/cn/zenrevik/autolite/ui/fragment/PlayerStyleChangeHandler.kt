/*
 * Receives player style updates from a flow and applies each non-null one to the fragment; a null
 * emission is skipped and the current style stays as it is.
 */
package cn.zenrevik.autolite.ui.fragment

import kotlinx.coroutines.flow.FlowCollector
import playerstyle.PlayerStyleViewData

/**
 * 播放器样式变化处理器
 * 
 * 职责：
 * - 接收播放器样式更新
 * - 应用样式到UI组件
 */
class PlayerStyleChangeHandler(
    private val fragment: NowPlayingFragment
) : FlowCollector<PlayerStyleViewData?> {
    
    override suspend fun emit(value: PlayerStyleViewData?) {
        handleStyleData(value)
    }
    
    private fun handleStyleData(styleData: PlayerStyleViewData?) {
        if (styleData != null) {
            fragment.applyStyleData(styleData)
        }
    }
}
