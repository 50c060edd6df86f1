/*
 * Log event for a song on a connected client. It builds on the client content, then adds
 * SUBACTION:RenneTor and the song's id, status, name, artist, album, postfix, MD5, encryption flag
 * and ID3 flag. Song and status are fixed at construction, but the song fields are read from the
 * Song object each time getContent runs.
 */
package app.dorvolia

import app.hotspot.Song

class SongEvent : ClientDorvoLia {
    /**
     * 当前的歌曲
     */
    private var song: Song

    /**
     * 歌曲的状态
     */
    private var status: Int


    constructor(song: Song, status: Int) : super() {
        this.song = song
        this.status = status
    }

    /**
     * Shares WIFI_P2P_LOG with SubActionEvent; the SUBACTION value RenneTor tells the two apart.
     */
    override fun getAction(): String = "WIFI_P2P_LOG"

    override fun getContent(): String {
        return StringBuilder(super.getContent())
                .append("|SUBACTION:RenneTor")
                .append("|SONG_ID:" + song.id)
                .append("|SONG_STATUS:" + status)
                .append("|SONG_NAME:" + song.name)
                .append("|SONG_ARTIST:" + song.artist)
                .append("|SONG_ALBUM:" + song.album)
                .append("|SONG_POST_FIX:" + song.postFix)
                .append("|SONG_MD5:" + song.md5)
                .append("|SONG_ENCRYPT:" + song.isEncrypt)
                .append("|SONG_ID3:" + song.isNeedWriteId3())
                .toString()
    }

    companion object
}
