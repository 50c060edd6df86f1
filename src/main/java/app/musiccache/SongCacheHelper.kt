/*
 * Builds and looks up cache file names of the form tingshu.albumId.rid.format.ext under per-album
 * folders of a song cache root and a download cache root, and parses format, quality and rid back
 * out of such names. The two roots and two use flags are shared state. Until initialized is true,
 * every builder and lookup returns an empty, null or false result. Lookups try the song cache
 * before the download cache, and path classification is a plain prefix test against the roots.
 */
package app.musiccache

import android.text.TextUtils
import app.cache.CacheLookup
import cache.CacheTask
import logging.Logger2
import app.evbevik.EvbeVikGlobalInfo
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.service.DownloadProxy
import java.io.File
import java.util.regex.Pattern

/**
 * 歌曲缓存 实用工具类
 */
object SongCacheHelper {

    /**
     * 长听缓存目录和下载缓存目录
     */
    private lateinit var  SONG_CACHE_PATH: String
    /**
     * Both roots are read only after the initialized check, since reading an unassigned lateinit
     * property throws.
     */
    private lateinit var  DOWNMUSIC_CACHE_PATH: String
    /**
     * Let findCachedFile skip either cache; findDatFile consults only useSongCache.
     */
    private var useSongCache = true
    private var useDownloadCache = true
    /**
     * 初始化完成标记
     */
    @Volatile
    private var initialized = false

    /**
     * 生成缓存文件路径
     *
     * @return 缓存文件路径
     */
    @JvmStatic
    fun buildCacheFilePath(cacheTask: CacheTask): String {
        if (!SongCacheHelper.initialized) {
            return ""
        }
        // SONG_CACHE_PATH is appended with no separator, so it must end with one. For albumId 12,
        // rid 34 and an empty format the result is root + "12/tingshu.12.34.aac.dat".
        val filePath = StringBuilder()
        filePath.append(SONG_CACHE_PATH)
        filePath.append(cacheTask.albumId.toString() + File.separator)
        filePath.append("tingshu")
        filePath.append(".").append(cacheTask.albumId)
        filePath.append(".").append(cacheTask.rid)
        filePath.append(".")
        if (TextUtils.isEmpty(cacheTask.format)) {
            filePath.append("aac")
        } else {
            filePath.append(cacheTask.format)
        }
        filePath.append(".").append("dat")
        return filePath.toString()
    }

    /**
     * 获取缓存类型
     *
     * @param filePath 缓存文件路径
     */
    @JvmStatic
    fun getCacheType(filePath: String): Int {
        // Otherwise the quality implied by the name's format segment selects the bitrate
        // CacheLookup reports for the PLAY download type.
        if (TextUtils.isEmpty(filePath)) return 0
        val quality = qualityFromFileName(filePath)

        // 检查缓存完整性
        return CacheLookup.getBitrate(quality, DownloadProxy.DownType.PLAY)
    }


    /**
     * 查找缓存文件全路径
     *
     * @param albumId    专辑ID
     * @param musicRid   资源ID
     * @param bookRate   资源品质，NULLABLE。如果品质未知，传NULL。
     * @return 完整文件路径. 如果不存在，返回NULL
     */
    @JvmStatic
    fun findCachedFile(albumId: Long, musicRid: Long, bookRate: String?): String? {
        if (!SongCacheHelper.initialized) {
            return null
        }
        // 如果歌曲缓存和下载缓存都被关闭了，则肯定不存在缓存文件了
        if (!SongCacheHelper.useSongCache && !SongCacheHelper.useDownloadCache) {
            return null
        }
        val fileName = StringBuilder()
        fileName.append("tingshu")
        fileName.append(".").append(albumId)
        fileName.append(".").append(musicRid)
        // With no rate, albumId 12 and rid 34 give the pattern tingshu.12.34.*.audio for
        // FileUtils.findFiles.
        if (TextUtils.isEmpty(bookRate)) {
            fileName.append(".*.")
        } else {
            fileName.append(".").append(bookRate).append(".")
        }
        fileName.append("audio")
        var cacheFiles: Array<File?>? = null
        if (SongCacheHelper.useSongCache) {
            cacheFiles = FileUtils.findFiles(SONG_CACHE_PATH + albumId + File.separator, fileName.toString())
        }
        // The first song-cache hit wins; the download folder is searched only when the song cache
        // yields no array entries. A null first element returns null without checking downloads.
        if (cacheFiles != null && cacheFiles.isNotEmpty()) {
            return cacheFiles[0]?.path
        }
        var downFiles: Array<File?>? = null
        if (SongCacheHelper.useDownloadCache) {
            downFiles = FileUtils.findFiles(DOWNMUSIC_CACHE_PATH + albumId + File.separator, fileName.toString())
        }
        if (downFiles != null && downFiles.isNotEmpty()) {
            return downFiles[0]?.path
        }

        return null
    }


    @JvmStatic
    fun parseFormatFromFileName(fileName: String?): String {
        if (fileName != null && fileName.startsWith("tingshu.")) {
            try {
                // Requires exactly five dot-separated parts and returns the fourth. For example,
                // tingshu.12.34.mp3.dat gives "mp3", while tingshu.12.34.dat or a name with an
                // extra dot gives "".
                val pattern = Pattern.compile("^tingshu\\.\\d+\\.\\d+\\.([^.]+)\\.[^.]+$")
                val matcher = pattern.matcher(fileName)
                if (matcher.matches()) {
                    val group = matcher.group(1)
                    return group?:""
                }
            } catch (e: Exception) {
                // A failure is only logged, and the method falls through to the empty result.
                Logger2.error("ChangTingLegacyCacheHelper", "getFormatFromFileName e:" + e.message)
            }
        }

        return ""
    }

    @JvmStatic
    fun qualityFromFileName(fileName: String?): MusicQuality {
        if (fileName == null) {
            return EvbeVikGlobalInfo.getDefaultQuality()
        }
        val name = FileUtils.getFileName(fileName)
        // "mp3" maps to HIGHQUALITY and "aac" to FLUENT. Any other format, including "" from an
        // unparsable name, maps to the global default.
        val type = parseFormatFromFileName(name)
        if ("mp3" == type) {
            return MusicQuality.HIGHQUALITY
        }
        return if ("aac" == type) {
            MusicQuality.FLUENT
        } else EvbeVikGlobalInfo.getDefaultQuality()
    }

    @JvmStatic
    fun parseRidFromFileName(filename: String?): Long {
        if (filename == null) return 0
        if (filename.startsWith("tingshu.")) {
            try {
                // 第三个分组为资源ID
                val re = "(\\w+)\\.(\\d+)\\.(\\d+)"
                val pattern = Pattern.compile(re)
                val matcher = pattern.matcher(filename)
                // find() takes the first match, so tingshu.12.34.aac.dat yields 34. An unmatched
                // or non-numeric name yields 0.
                if (matcher != null && matcher.find()) {
                    val sss = matcher.group(3) ?: return 0
                    return StringUtils.parseLongOrDefault(sss, 0)
                }

            } catch (e: Exception) {
                Logger2.error("ChangTingLegacyCacheHelper", "getRidByFileName e:" + e.message)
            }

        }
        return 0
    }


    /**
     * 查找缓存文件全路径(播放缓存)
     *
     * @param albumId    专辑ID
     * @param musicRid   资源ID
     * @param bookRate   资源品质，NULLABLE。如果品质未知，传NULL。
     * @return 完整文件路径. 如果不存在，返回NULL
     */
    @JvmStatic
    fun findDatFile(albumId: Long, musicRid: Long, bookRate: String?): String? {
        if (!SongCacheHelper.initialized) {
            return null
        }
        // Searches only the song cache for the dat suffix, so a non-null bookRate equal to the
        // format matches names produced by buildCacheFilePath.
        if (!SongCacheHelper.useSongCache) {
            return null
        }

        val fileName = StringBuilder()
        fileName.append("tingshu")
        fileName.append(".").append(albumId)
        fileName.append(".").append(musicRid)
        if (TextUtils.isEmpty(bookRate)) {
            fileName.append(".*.")
        } else {
            fileName.append(".").append(bookRate).append(".")
        }
        fileName.append("dat")

        val cacheFiles: Array<File?>? = FileUtils.findFiles(SONG_CACHE_PATH + albumId + File.separator, fileName.toString())
        if (cacheFiles != null && cacheFiles.isNotEmpty()) {
            return cacheFiles[0]?.path
        }

        return null
    }

    /**
     * 判断缓存路径是否属于下载缓存
     *
     * @param path 缓存的路径
     * @return TRUE或者FALSE
     */
    @JvmStatic
    fun isInDownloadCache(path: String?): Boolean {
        if (!SongCacheHelper.initialized) {
            return false
        }
        if (path == null) {
            return false
        }
        // Prefix test only; a path outside both roots is false here and in isInSongCache.
        return path.startsWith(SongCacheHelper.DOWNMUSIC_CACHE_PATH)
    }

    /**
     * 判断缓存路径是否属于歌曲缓存
     *
     * @param path 缓存的路径
     * @return TRUE或者FALSE
     */
    @JvmStatic
    fun isInSongCache(path: String?): Boolean {
        if (!SongCacheHelper.initialized) {
            return false
        }
        if (path == null) {
            return false
        }
        return path.startsWith(SongCacheHelper.SONG_CACHE_PATH)
    }


}
