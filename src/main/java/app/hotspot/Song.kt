/*
 * Holds one song of a transfer, with JSON names on its fields given by JsonMark, plus local-only
 * state. The read-only properties mirror the stored fields, and toMusic turns a received file into
 * a Music.
 */
package app.hotspot

import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.rennetor.utils.json.JsonMark

/**
 * 传歌任务中的一首歌: 对端给出的歌曲信息, 本机保存的文件与传输状态.
 * 收完后 name 为保存的文件路径 (见 KuwoSocketClient.downloadFile). 字段的 JSON 名与 SongMessage 相同.
 */
class Song {
    @JsonMark(name = "ID")
    var id: String = ""
    @JsonMark(name = "RID")
    var rid: String? = null
    @JsonMark(name = "Name")
    var name: String = ""
    @JsonMark(name = "Artist")
    var artist: String = ""
    @JsonMark(name = "Album")
    var album: String = ""
    /** 文件后缀, 不带点, 如 "mp3" */
    @JsonMark(name = "Postfix")
    var postfix: String = ""
    @JsonMark(name = "Md5")
    var md5: String? = null
    @JsonMark(name = "Size")
    var fileSize: Long = 0
    /** 0 等待, 1 已暂停 */
    @JsonMark(name = "status")
    var state: Int = 0
    @JsonMark(name = "NeedWriteID3")
    var needWriteId3 = false
    @JsonMark(name = "NeedEncrypt")
    var needEncrypt = false
    /** 本机已有的歌曲 (由本机发给对端) */
    var isLocal = false
    var isAvailable = true
    /** 本机歌曲的文件路径 */
    var filePath: String = ""

    /**
     * The read-only aliases size, postFix and isEncrypt return fileSize, postfix and needEncrypt
     * unchanged.
     */
    val size: Long
        get() = fileSize

    val postFix: String
        get() = postfix

    val isEncrypt: Boolean
        get() = needEncrypt

    /** 接收中的临时文件 */
    val tempPath: String
        get() = "$name.dat"

    fun isNeedWriteId3(): Boolean = needWriteId3

    /** 收到的文件作为本地歌曲 */
    fun toMusic(): Music = Music().also {
        // The title is name with its directory and last extension stripped. For example,
        // "a/b/Song.x.mp3" gives "Song.x"; with no '/' or '.', that step keeps the whole string.
        it.name = name.substringAfterLast('/').substringBeforeLast('.')
        it.artist = artist
        it.album = album
        // The full saved path in name becomes the Music's file path.
        it.filePath = name
        it.fileFormat = postfix
        it.fileSize = fileSize
        // A null or non-numeric rid becomes 0.
        it.rid = rid?.toLongOrNull() ?: 0L
    }
}
