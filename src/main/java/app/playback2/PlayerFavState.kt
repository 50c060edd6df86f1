package app.playback2

import cn.zenrevik.base.bean.Music

/**
 * 当前播放歌曲收藏状态
 */
data class PlayerFavState(
    val music: Music? = null,
    val supportFav: Boolean = false,
    val isFav: Boolean = false,
)
