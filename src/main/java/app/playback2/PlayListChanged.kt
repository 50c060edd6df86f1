/*
 * Event payload carrying the play list at the time of a change, or null when there is no list.
 */
package app.playback2

import cn.zenrevik.base.bean.MusicList

data class PlayListChanged(
    val playList: MusicList? = null,
)
