/*
 * Resolves and caches the cover picture for one track, then reports the outcome through
 * LyricsNotifier. run checks the disk cache first and sends BEGIN then SUCCESS on a hit. Otherwise
 * it sends BEGIN and follows one of two paths: tracks of type 1 or 3 download their own imageUrl,
 * while other tracks may first ask the server for an address through requestPicInfo. Downloads go
 * into DiskCache under one cache name, keyed by buildFileName, and getCachedFile finds them again
 * by file name pattern.
 */
package cn.zenrevik.autolite.lyrics

import android.text.TextUtils
import cache.AppConfig
import cache.DiskCache
import cn.zenrevik.autolite.lyrics.LyricsDefine.DownloadStatus
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.base.util.UrlManagerUtils
import app.network.HttpSessionWrapper
import logging.Logger2
import app.model.ResponseResult
import app.parser2.BaseJsonParser
import app.parser2.PicResponseParser
import player.PlayerManager
import app.core.SongDetailRequest
import java.util.HashMap

class ImageDownloadRunner(private val music: Music) : Runnable {

    /**
     * Written by cancel and read by the thread running run, so it is volatile; setting it skips
     * later steps but does not stop a download already in progress.
     */
    @Volatile
    private var cancelled = false

    /**
     * A track qualifies with a positive rid, or failing that with a non-empty album, artist and
     * name together.
     */
    private fun canDownload(music: Music?): Boolean {
        return music != null && (music.rid > 0 || (!TextUtils.isEmpty(music.album)
                && !TextUtils.isEmpty(music.artist)
                && !TextUtils.isEmpty(music.name)))
    }

    /**
     * Saves the bytes only when the response is OK with data and a cache key can be built, using
     * the configured expiry. The path comes from a fresh getCachedFile lookup rather than being
     * built here. Returns null on any failure.
     */
    private fun downloadImage(url: String?, music: Music): String? {
        Logger2.debug(TAG, "download ")
        if (url == null) return null
        val http = HttpSessionWrapper()
        val httpRes = http.get(url)
        val fileName = buildFileName(music)
        if (httpRes.isOk && httpRes.data != null && fileName != null) {
            DiskCache.getInstance().save(cacheName,
                    AppConfig.getExpireUnit(), AppConfig.getExpireTime(), fileName, httpRes.data)
            return getCachedFile(music)
        }
        return null
    }

    private val cachedPath: String?
        get() = getCachedFile(music)

    /**
     * Used for types 1 and 3: imageUrl is downloaded as is, with no server request, and a cached
     * copy is reused. A missing or non-http address is reported as SUCCESS with an empty path,
     * meaning no picture, while a download that leaves no file is reported as FAILED.
     */
    private fun fetchUrlImage(music: Music) {
        val url: String? = music.imageUrl
        Logger2.debug(TAG, "fetchUrlImage $url")
        if (!TextUtils.isEmpty(url) && url?.startsWith("http") == true) {
            var filePath: String? = getCachedFile(music)
            if (filePath == null) {
                filePath = downloadImage(url, music)
            }
            if (FileUtils.isFileExists(filePath)) {
                Logger2.debug(TAG, StringUtils.formatString("download type %s filePath: %s", music.musicType, filePath))
                LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "$filePath")
            } else {
                LyricsNotifier.notifyStatus(music, DownloadStatus.FAILED)
            }
        } else {
            Logger2.debug(TAG, StringUtils.formatString("type %s imageUrl is null", music.musicType))
            LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "")
        }
    }

    /**
     * Returns the local picture path, or an empty string when there is none. SUCCESS with an empty
     * path means there is no picture: the track cannot be identified or the server answered
     * NO_PIC. FAILED means no address could be fetched or the download left no file.
     */
    fun loadImage(music: Music): String {
        if (!canDownload(music)) {
            Logger2.debug(TAG, "music is null or rid < 0")
            LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "")
            return ""
        }
        // 查找缓存文件
        val cached: String? = getCachedFile(music)
        if (TextUtils.isEmpty(cached)) {
            var url: String? = music.imageUrl
            // Ask the server when the track carries no picture address: nothing, or the list's source
            // path that MusicListUtils writes into imageUrl (not "http...", as in fetchUrlImage).
            if (url == null || !url.startsWith("http")) {
                url = requestPicInfo(music).getData()
            }
            if (url != null) {
                // Cancellation is checked only after the possibly slow server request, and it
                // returns without sending any status.
                if (isCancelled) {
                    Logger2.debug(TAG, "cancelled 3-1")
                    return ""
                }
                // NO_PIC is a definite answer that no picture exists, so it is reported as success
                // rather than failure.
                if ("NO_PIC".equals(url, ignoreCase = true)) {
                    Logger2.debug(TAG, "NO_PIC")
                    LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "")
                    return ""
                } else {
                    val filePath = downloadImage(url, music)
                    Logger2.debug(TAG, "download filePath: $filePath")
                    if (FileUtils.isFileExists(filePath)) {
                        // Stores the resolved http address on the player's current track when it
                        // is this one, so a later call on that object takes the http branch and
                        // skips requestPicInfo.
                        val pm = PlayerManager.getPlayControl()
                        if (pm != null && music == pm.getCurrentMusic()) {
                            val pmIn = pm.getCurrentMusic()
                            pmIn?.imageUrl = url
                        }
                        LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "$filePath")
                        return "$filePath"
                    } else {
                        LyricsNotifier.notifyStatus(music, DownloadStatus.FAILED)
                        return ""
                    }
                }
            } else {
                Logger2.debug(TAG, "fetch image url fail ${music.name}")
                LyricsNotifier.notifyStatus(music, DownloadStatus.FAILED)
                return ""
            }
        } else {
            Logger2.debug(TAG, "find cache file  ${music.name}  filepath: $cached")
            LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "$cached")
            return "$cached"
        }
    }

    /**
     * For these types imageUrl is both the download address and, in buildFileName, the cache key.
     */
    fun isDirectImage(): Boolean {
        return music.musicType == 1 || music.musicType == 3
    }

    /**
     * Each phase re-reads isCancelled, so a cancel between phases only logs and ends the run
     * without sending a status. A cache hit still sends BEGIN before SUCCESS, the same order that
     * a download produces.
     */
    override fun run() {
        if (!isCancelled) {
            val cached: String? = this.cachedPath
            if (!TextUtils.isEmpty(cached)) {
                Logger2.debug(TAG, "find from cache")
                LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.BEGIN, "$cached")
                LyricsNotifier.notifyStatusWithPath(music, DownloadStatus.SUCCESS, "$cached")
                return
            }
            LyricsNotifier.notifyStatus(music, DownloadStatus.BEGIN)
        } else {
            Logger2.debug(TAG, "cancelled 0")
        }
        if (!isCancelled) {
            if (music == null) {
                LyricsNotifier.notifyStatus(music, DownloadStatus.FAILED)
                Logger2.debug(TAG, " music is null")
                return
            }
        } else {
            Logger2.debug(TAG, "cancelled 1")
        }
        if (!isCancelled) {
            if (isDirectImage()) {
                fetchUrlImage(music)
            } else {
                loadImage(music)
            }
        } else {
            Logger2.debug(TAG, "cancelled 2")
        }
    }

    val isCancelled: Boolean
        get() = cancelled

    fun cancel() {
        cancelled = true
    }

    companion object ImageCacheHelper {
        private const val TAG = "ImageRunner"
        private val cacheName = "ARTISTPIC_CACHE"

        /**
         * Looks in the cache folder for files whose names are the key's hashCode followed by an
         * underscore, four digits and a .tmp ending, and takes the first match. When the network
         * is up, an expired match is deleted and null is returned so the caller downloads again.
         * Offline, the stale file is still returned.
         */
        fun getCachedFile(music: Music): String? {
            val cacheKey = buildFileName(music)
            val files = if (cacheKey != null) FileUtils.findFiles(DirIdResolver.getDirectory(3) + cacheName,
                    cacheKey.hashCode().toString() + "_\\d{4}.+\\.tmp") else null
            val filePath: String?
            filePath = if (files != null && files.isNotEmpty()) files[0].absolutePath else null
            return if (FileUtils.isFileExists(filePath) && DiskCache.getInstance().isExpired(cacheName, cacheKey)) {
                if (NetworkStateUtil.isNetworkAvailable()) {
                    DiskCache.getInstance().delete(cacheName, cacheKey)
                    null
                } else {
                    filePath
                }
            } else {
                filePath
            }
        }

        /**
         * Posts a JSON description of the track (rid, name, artist, album) and parses the picture
         * address from the reply. A parse exception gives a result with code 3102 and the
         * exception's message. An HTTP error keeps its own code and message, and a missing
         * response gets code 2000.
         */
        fun requestPicInfo(music: Music): ResponseResult<String> {
            val http = HttpSessionWrapper()
            val req = SongDetailRequest(700)
            req.setTimestamp(music.rid)
            req.setTitle(music.name)
            req.setArtist(music.artist)
            req.setAlbum(music.album)
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            http.addHeaders(headers)
            val params = UrlManagerUtils.getArtistPicPostData(req)
            val url = UrlManagerUtils.getArtistPicUrlForLite(req)
            val post = params.toString().toByteArray()
            val httpResult = http.post(url, post)
            return if (httpResult != null && httpResult.isOk) {
                val parser: BaseJsonParser<String> = PicResponseParser()
                val parseRes = try {
                    parser.parse(httpResult.data)
                } catch (tr: Throwable) {
                    Logger2.error(TAG, "parsePicExp: ", tr)
                    val errorRes = ResponseResult<String>()
                    errorRes.setCode(3102)
                    errorRes.setMessage(tr.message)
                    errorRes
                }
                parseRes!!
            } else {
                if (httpResult != null) {
                    Logger2.info(TAG, "parsePicExp httpResult code: " + httpResult.code)
                    val res = ResponseResult<String>()
                    res.setCode(httpResult.code)
                    res.setMessage(httpResult.message)
                    res
                } else {
                    Logger2.info(TAG, "parsePicExp httpResult null")
                    val httpRes = ResponseResult<String>()
                    httpRes.setCode(2000)
                    httpRes.setMessage("httpResult null")
                    httpRes
                }
            }
        }

        /**
         * Types 1 and 3 use imageUrl, which may be null. Otherwise artist A and album B give
         * "A_B", and with no album, name S and artist A give "SA_". When neither artist nor album
         * is usable (each empty or its placeholder value), the key is the file name of filePath if
         * isNoIdAndSign is set, or the rid if not.
         */
        fun buildFileName(music: Music?): String? {
            if (music == null) return null
            return if (music.musicType == 1 || music.musicType == 3) {
                music.imageUrl
            } else {
                val name = StringBuilder()
                if (TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album)
                        || music.artist == "未知歌手" && music.album == "未知专辑"
                        || music.artist == "未知歌手" &&
                        TextUtils.isEmpty(music.album)
                        || TextUtils.isEmpty(music.artist) &&
                        music.album == "未知专辑") {
                    if (music.isNoIdAndSign) {
                        name.append(FileUtils.getFileName(music.filePath))
                    } else {
                        name.append(music.rid)
                    }
                } else {
                    if (TextUtils.isEmpty(music.album)) {
                        name.append(music.name).append(music.artist).append("_")
                    } else {
                        name.append(music.artist).append("_").append(music.album)
                    }
                }
                Logger2.info(TAG, "toFileName : $name")
                name.toString()
            }
        }
    }
}
