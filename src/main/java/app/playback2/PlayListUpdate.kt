package app.playback2

import cn.zenrevik.base.bean.Music

/**
 * 播放队列变更事件
 */
data class PlayListUpdate(
    val listName: String = "",
    val deleteMusic: List<Music>? = null,
    val insertMusic: List<Music>? = null,
)
