package app.playback2

import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayProxy

/**
 * 播放的音乐
 */
data class PlayingMusicState(
    val music: Music? = null,
    val playStatus: PlayProxy.Status = PlayProxy.Status.INIT,
    val isPlaying: Boolean = false,
)
