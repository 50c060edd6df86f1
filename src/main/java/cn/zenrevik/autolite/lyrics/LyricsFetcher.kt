/*
 * Fetches a song's lyrics from the match-lyric endpoint, parses the reply with LyricsProtocol and
 * stores it in DiskCache under "LYRICS_CACHE". It can also read a .lrc file lying beside a local
 * track. fetchLyrics and analyzeAndSave both go through requestLyric, parse the returned bytes and
 * then save them. LRCX replies are stored as raw bytes under a .lrcx name, and any other content
 * reply as text under a .lrc name. Cache names come from getFileBaseName via getLyricsFileName,
 * and the object keeps no state besides its log tag.
 */
package cn.zenrevik.autolite.lyrics

import android.text.TextUtils
import cn.zenrevik.base.util.ApiUrls
import cache.AppConfig
import cache.DiskCache
import core.MatchLyricQuery
import logging.Logger2
import app.network.HttpSessionWrapper
import cn.zenrevik.autolite.lyrics.LyricsDefine.LyricsType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.UrlManagerUtils

object LyricsFetcher {
    private const val TAG = "LyricsStream"
    /**
     * Sends the lyric match request for one song. Returns null for a null song or when the session
     * gives no result, so callers must check both null and isOk.
     */
    private fun requestLyric(music: Music?, vipStatus: Boolean): HttpResult? {
        if (music == null) {
            Logger2.info(TAG, "[lyricHttpResult] music is null")
            return null
        }
        val httpSession = HttpSessionWrapper()
        httpSession.setTimeout(15000L)

        // 创建MatchLyricParams对象
        val params = MatchLyricQuery()
        params.rid = music.rid
        params.songName = music.name
        params.artist = music.artist
        params.duration = music.duration.toLong()
        params.filePath = music.filePath
        // This is the same flag getFileBaseName checks when it chooses between a name-based cache
        // key and an rid-based one.
        params.isLocalFile = music.isNoIdAndSign()
        // req is 1 for VIP and 0 otherwise.
        if (vipStatus) {
            params.req = "1"
        } else {
            params.req = "0"
        }

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        httpSession.addHeaders(headers)
        val postJson = ApiUrls.buildMatchLyricPostData(params)
        val url = ApiUrls.getMatchLyricSimpleUrl(params)
        // 使用httpSession.post请求服务器
        val httpResult = httpSession.post(url, postJson.toString().toByteArray())

        if (httpResult == null) {
            Logger2.info(TAG, "[lyricHttpResult] httpResult is null, postJson: $postJson")
        }
        return httpResult
    }

    /**
     * Looks up lyrics for playCache, or for reqCache when requireIdMatch is set, but always saves
     * the result under playCache's key, so later lookups use the song being played. replaceLyric,
     * if given, needs at least one element. Its slot 0 ends as 1 when the request fails or is not
     * ok, as 3 when the reply parses but has no lyric content, and as 0 on success or a parse
     * failure. The result is the meta from toResult; every other case returns null.
     */
    fun fetchLyrics(
        playCache: Music?, requireIdMatch: Boolean, reqCache: Music?,
        replaceLyric: IntArray?,
        vipStatus: Boolean
    ): LyricsDefine.LyricsMeta? {

        // This reset comes before any early return, so a code from a previous call never survives.
        if (replaceLyric != null) {
            replaceLyric[0] = 0
        }

        if (playCache == null) {
            return null
        }
        if (requireIdMatch && reqCache == null) {
            return null
        }

        val matchCaches = if (requireIdMatch) reqCache else playCache
        val t = LyricsNotifier.logThreadId()
        val httpResult = requestLyric(matchCaches, vipStatus)
        if (httpResult != null && httpResult.isOk) {
            LyricsNotifier.logElapsed(t)
            val nLyricsProtocol = LyricsProtocol()
            return if (nLyricsProtocol.parseProtocol(httpResult.data)) {
                if (nLyricsProtocol.isContentProtocol) {
                    val lyricsMeta = nLyricsProtocol.toResult()
                    if (nLyricsProtocol.isLrcx) {
                        saveBytesLyrics(playCache, nLyricsProtocol.rawData, LyricsType.LRCX)
                    } else {
                        // The text saved is lyricsMeta.path, the field that loadLocalLyrics also
                        // fills with lyric content rather than a path.
                        saveTextLyrics(playCache, lyricsMeta.path, LyricsType.LRC)
                    }
                    lyricsMeta
                } else {
                    if (replaceLyric != null) {
                        replaceLyric[0] = 3
                    }
                    null
                }
            } else {
                null
            }
        } else {
            LyricsNotifier.logResult(t, httpResult, null)
            if (replaceLyric != null) {
                replaceLyric[0] = 1
            }
            return null
        }
    }

    /**
     * Reads the value getFileNameWithoutSuffix gives for filePath, plus ".lrc", and wraps the
     * content in a non-embedded LRC meta. The meta's name is that .lrc name and its path field
     * holds the text. Returns null for a null song, an empty base name or empty content.
     */
    fun loadLocalLyrics(cache: Music?): LyricsDefine.LyricsMeta? {

        if (cache == null) {
            return null
        }

        val type = LyricsType.LRC
        var data: String? = null
        var name = FileUtils.getFileNameWithoutSuffix(cache.filePath)
        if (!TextUtils.isEmpty(name)) {
            name = "$name.lrc"
            data = FileUtils.readTextFile(name)
            if (!TextUtils.isEmpty(data)) {
                // The "utf8\r\n" marker is six characters long, so substring(6) drops exactly that
                // line. Without the marker, the file is read again in the charset FileUtils
                // detects, or in the default one if none is found.
                if (data!!.startsWith("utf8\r\n")) {
                    data = data.substring(6)
                } else {
                    val chatset = FileUtils.getFileCharset(name)
                    if (TextUtils.isEmpty(chatset)) {
                        data = FileUtils.readTextFile(name)
                    } else {
                        data = FileUtils.readTextFile(name, chatset)
                    }
                }

            }
        }

        if (TextUtils.isEmpty(data)) {
            return null
        }

        val meta = LyricsDefine.LyricsMeta()
        meta.setEmbedded(false)
        meta.name = name
        meta.path = data
        meta.type = type
        return meta
    }

    fun saveTextLyrics(cache: Music?, lyrics: String?, type: LyricsType) {
        saveTextToCache(cache, lyrics, type, AppConfig.lyricsCache.defaultDuration)
    }


    /**
     * Null text does nothing. The return inside let leaves the whole method when no cache name can
     * be built, for example for a null song.
     */
    fun saveTextToCache(cache: Music?, text: String?, type: LyricsType, duration: Int) {
        text?.let {
            val fileName = getLyricsFileName(cache, type) ?: return
            Logger2.debug(TAG, "[saveToLocalCache] fileName: $fileName")
            DiskCache.getInstance().putString(
                "LYRICS_CACHE",
                AppConfig.lyricsCache.directory,
                duration,
                fileName,
                text
            )
        }
    }


    fun saveBytesLyrics(cache: Music?, data: ByteArray?, type: LyricsType) {
        saveBytesToCache(cache, data, type, AppConfig.lyricsCache.defaultDuration)
    }


    fun saveBytesToCache(
        cache: Music?,
        data: ByteArray?,
        type: LyricsType,
        duration: Int
    ) {
        data?.let {
            val fileName = getLyricsFileName(cache, type) ?: return
            Logger2.debug(TAG, "[saveToLocalCache] fileName: $fileName")
            DiskCache.getInstance().putBytes(
                "LYRICS_CACHE",
                AppConfig.lyricsCache.directory,
                duration,
                fileName,
                data
            )
        }
    }


    /**
     * Appends ".lrcx" for LRCX and ".lrc" for every other type; for example, rid 123 with LRCX
     * gives "123.lrcx". A null base name stays null.
     */
    fun getLyricsFileName(cache: Music?, type: LyricsType): String? {
        var name = getFileBaseName(cache)
        if (name != null) {
            name += if (type == LyricsType.LRCX) {
                ".lrcx"
            } else {
                ".lrc"
            }
        }

        return name
    }


    /**
     * Songs flagged isNoIdAndSign are keyed by name and artist joined with no separator ("Song"
     * and "Singer" give "SongSinger"), by name alone when artist is empty, or by the file name
     * when name is empty. Every other song is keyed by its rid. An empty key becomes null, but the
     * file-name branch returns FileUtils' value without that check.
     */
    fun getFileBaseName(cache: Music?): String? {
        if (cache == null) {
            return null
        }

        var name: String? = null
        if (cache.isNoIdAndSign) {
            if (TextUtils.isEmpty(cache.name)) {
                return FileUtils.getFileName(cache.filePath)
            } else {
                name = if (TextUtils.isEmpty(cache.artist)) {
                    cache.name
                } else {
                    cache.name + cache.artist
                }
            }

        } else {
            name = cache.rid.toString()
        }

        if (!name.isNullOrEmpty()) {
            return name
        }
        return null
    }


    /**
     * The stored type is not known here, so both the .lrcx and .lrc entries are deleted; songs
     * without a base name are skipped with a warning.
     */
    fun deleteLyrics(songList: List<Music>) {
        val diskCache = DiskCache.getInstance()
        for (song in songList) {
            val fileName = getFileBaseName(song)
            if (fileName == null || fileName.isEmpty()) {
                Logger2.warn(TAG, "[deleteLyrics] fileName is null or empty")
                continue
            }
            diskCache.delete("LYRICS_CACHE", "$fileName.lrcx")
            diskCache.delete("LYRICS_CACHE", "$fileName.lrc")
        }
    }

    /**
     * When bytes are given they are parsed directly and no request is made. Returns true only for
     * a content reply whose save was issued under cache's key; a failed request, a parse failure
     * or a non-content reply gives false.
     */
    fun analyzeAndSave(cache: Music?, bytes: ByteArray?, vipStatus: Boolean): Boolean {
        Logger2.debug(TAG, "[analyzeAndSaveToLocal] ${cache?.name}")
        var content = bytes

        if (content == null) {
            val httpResult = requestLyric(cache, vipStatus)
            if (httpResult == null || !httpResult.isOk) {
                return false
            }
            content = httpResult.data
        }

        val nLyrics = LyricsProtocol()
        if (nLyrics.parseProtocol(content)) {
            if (nLyrics.isContentProtocol) {
                val lyrics = nLyrics.toResult()
                if (nLyrics.isLrcx) {
                    saveBytesLyrics(cache, nLyrics.rawData, LyricsType.LRCX)
                } else {
                    saveTextLyrics(cache, lyrics.path, LyricsType.LRC)
                }
                Logger2.debug(TAG, "lyricSaveToLocal")
                return true
            }
        }
        return false
    }

}
