package app.playback2

import cn.zenrevik.base.bean.ListType

/**
 * 播放队列的状态序列
 */
data class PlaylistState(
    val playListFrom: String = "",
    val listType: ListType? = null,
    val isPlaying: Boolean = false,
)
