package cn.zenrevik.autolite.lyrics

/**
 * Sentences and times are parallel lists. LyricsPacker rejects them when the sizes differ or are
 * zero. (Kotlin, so that the lyrics types can give these as properties.)
 */
interface LyricsInfo {
    val text: String?

    // 获取歌词句子列表
    val sentences: List<String>

    // 获取时间戳列表
    val times: List<Int>

    // 获取歌词类型
    val type: LyricsDefine.LyricsType

    fun isInRange(time: Int, lyricsRange: LyricsDefine.LyricsRange): Boolean

    fun slice(startIndex: Int): LyricsInfo?
}
