package app.hotspot

import cn.zenrevik.base.bean.Music

/**
 * 传歌任务中的一首歌: 对端给出的歌曲信息, 本机保存的文件与传输状态.
 * 收完后 name 为保存的文件路径 (见 KuwoSocketClient.downloadFile).
 */
class Song {
    var id: String = ""
    var rid: String? = null
    var name: String = ""
    var artist: String = ""
    var album: String = ""
    /** 文件后缀, 不带点, 如 "mp3" */
    var postfix: String = ""
    var md5: String? = null
    var fileSize: Long = 0
    /** 0 等待, 1 已暂停 */
    var state: Int = 0
    var needWriteId3 = false
    var needEncrypt = false
    /** 本机已有的歌曲 (由本机发给对端) */
    var isLocal = false
    var isAvailable = true
    /** 本机歌曲的文件路径 */
    var filePath: String = ""

    val size: Long
        get() = fileSize

    val postFix: String
        get() = postfix

    val isEncrypt: Boolean
        get() = needEncrypt

    /** 接收中的临时文件 */
    val tempPath: String
        get() = "$name.dat"

    fun getId3(): Boolean = needWriteId3

    /** 收到的文件作为本地歌曲 */
    fun toMusic(): Music = Music().also {
        it.name = name.substringAfterLast('/').substringBeforeLast('.')
        it.artist = artist
        it.album = album
        it.filePath = name
        it.fileFormat = postfix
        it.fileSize = fileSize
        it.rid = rid?.toLongOrNull() ?: 0L
    }
}
