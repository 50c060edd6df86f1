/*
 * Null-safe song and artist name getters that return a fixed placeholder string when the song is
 * null or the field is null or empty.
 */
package app.display2

import cn.zenrevik.base.bean.Music

object MusicInfoText {

    fun Music?.getSongName(): String {
        return if (this == null) "未知歌曲"
        else if (this.name.isNullOrEmpty()) "未知歌曲"
        else this.name!!
    }

    fun Music?.getArtistName(): String {
        return if (this == null) "未知歌手"
        else if (this.artist.isNullOrEmpty()) "未知歌手"
        else this.artist!!
    }

}
