package app.math

import cn.zenrevik.autolite.mode.playerstyle.PlayerStyleInfo

/**
 * 封面视图布局状态数据类
 *
 * 用于管理封面视图在不同显示模式下的布局参数。
 * 包含沉浸式模式、播放列表显示状态和布局类型。
 */
data class CoverViewLayoutState(
    /** 是否为沉浸式模式 */
    val isImmersive: Boolean = false,
    /** 是否显示播放列表 */
    val isShowPlayingList: Boolean = false,
    /** 布局类型 */
    val layoutType: PlayerStyleInfo.LayoutType = PlayerStyleInfo.LayoutType.TOP_CLIPPED
)
