/*
 * Resolves which local file a song should play from by writing the choice into song.filePath, and
 * usually its play quality, instead of returning a value. For songs with musicPlayType 1 it looks
 * only in the "download.finish" list and then the play cache, then returns. Every other song first
 * has its existing filePath checked against its download quality and the account flags. If that
 * path is rejected, the finished-download list is tried, then the play-cache entries, all gated by
 * the same flags and by the quality manager's minimum quality ordinal. When both a download and a
 * cache candidate remain, a quality or bitrate comparison picks one.
 */
package app.playback.localcheck

import android.text.TextUtils
import player.PlayerManager
import app.zenratro.ZenraTroManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.MusicUtils
import cn.zenrevik.base.util.QualityUtils2
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import app.user.UserInfoHelper
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import logging.Logger

/**
 * A CheckPathStrategy whose only real work is checkLocalFile; every decision there reads the
 * account and song flags computed once at its start.
 */
class LocalFileChecker : CheckPathStrategy() {
    /**
     * The strategy name differs from the reason tags ("CheckPathDefaultFirst",
     * "CheckPathLocalFirst") that checkLocalFile passes to setCurPlayQuality.
     */
    override fun getName() = "CheckPathDefault"

    /**
     * A null song is ignored. Results are written only through song.filePath, setCurPlayQuality
     * and refrain fields. hasFreeDuration admits qualities up to HIGHQUALITY in the download and
     * cache stages, and it makes trial cache files be skipped instead of used.
     */
    override fun checkLocalFile(song: Music?, hasFreeDuration: Boolean) {
        if (song != null) {
            Logger.debug(getTag(), "playProcess -> checkLocalFile -> filepath:${song.filePath}")
            // Captured before the musicPlayType 1 branch clears song.filePath; it holds the
            // download candidate through all later stages.
            var localDownloadFile = song.filePath
            // These six flags are read once and reused by every later rule, so a change in account
            // state during the call is not seen.
            val isVipUser: Boolean = UserInfoHelper.isBound()
            val isCarVipUser: Boolean = UserInfoHelper.hasValidSession()
            val isSuperVip: Boolean = UserInfoHelper.isPartnerUser()
            val hasBuy: Boolean = DownloadChecker.getInstance().isDownloaded(song.rid)
            val isLimited = ZenraTroManager.canDownload(song)
            val redSongFree = MusicUtils.isRedSongFree(song)
            val musicPlayType = song.musicPlayType
            // Only the values 2 and 1 set a flag; any other musicPlayType takes neither special
            // path.
            val useOnline = (musicPlayType == 2)
            val useCloud = (musicPlayType == 1)
            Logger.debug(
                getTag(),
                "playProcess -> checkLocalFile -> isVipUser:$isVipUser,isCarVipUser:$isCarVipUser,isSuperVip:$isSuperVip,hasBuy:$hasBuy,isLimited:$isLimited，musicPlayType：$musicPlayType,redSongFree:$redSongFree"
            )
            // Stays null unless a known quality is found for the download candidate; the early
            // return below needs it to be non-null.
            var checkQualityQuality: MusicQuality? = null
            if (useCloud) {
                Logger.debug(getTag(), "playProcess -> checkLocalFile ->rid=0 的云盘数据缓存")
                // Cleared first so the isEmpty test below shows whether the download list supplied
                // a file; if neither source does, the song is left with an empty path.
                song.filePath = ""
                val downloadList = PlayerManager.getListMgr().getMusicListByName("download.finish")
                if (downloadList != null && !downloadList.isEmpty()) {
                    // 下载列表检测本地歌曲是否已下载
                    val index: Int = downloadList.indexOfMusic(song)
                    // A negative index means the song is not in the list, so the path stays empty.
                    if (index >= 0) {
                        val song1 = downloadList.getMusic(index)
                        // An entry is adopted only while its file still exists on disk.
                        if (FileUtils.isFileExists(song1.filePath)) {
                            song.filePath = song1.filePath
                            Logger.debug(getTag(), "playProcess -> checkLocalFile ->云盘数据 存在下载")
                        }
                    }
                }
                // The play cache is consulted only when no finished download was found, and its
                // first entry is taken without any quality or flag check.
                if (TextUtils.isEmpty(song.filePath)) {
                    val beCacheTodelete: List<Music> =
                        DownloadCacheManager.findMusicToDelete(song.rid, song.getCacheKey())
                    if (!beCacheTodelete.isEmpty()) {
                        song.filePath = beCacheTodelete[0].filePath
                        Logger.debug(getTag(), "playProcess -> checkLocalFile ->云盘数据 存在播放缓存：${song.filePath}")
                    }
                }
                // The result is only logged; the branch returns whatever it found.
                val existsQuality: Boolean = MainService.getDownloadProxy().isDownloaded(song, MusicQuality.AUTO)
                if (existsQuality)
                    Logger.debug(
                        getTag(),
                        "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$existsQuality,quality:${song.downloadQuality}"
                    )
                // Returning here means songs with musicPlayType 1 never pass through the quality
                // and flag rules below.
                return
            }
            Logger.debug(
                getTag(),
                "playProcess -> checkLocalFile -> isVipUser:$isVipUser,isCarVipUser:$isCarVipUser,isSuperVip:$isSuperVip,hasBuy:$hasBuy,isLimited:$isLimited,useCloud$useCloud"
            )

            // Trial, temp and cache files are never accepted as the current path here; cached
            // files can only come back through the play-cache scan further down.
            if (TextUtils.isEmpty(localDownloadFile) || !FileUtils.isFileExists(localDownloadFile)
                || FileUtils.isTrialFile(localDownloadFile)
                || FileUtils.isTempFile(localDownloadFile)
                || FileUtils.isCacheFile(localDownloadFile)
            ) {
                localDownloadFile = ""
                song.filePath = localDownloadFile
            } else {
                // The quality comes from the song's own downloadQuality, not from the bitrate
                // record used by the later stages.
                checkQualityQuality = song.downloadQuality
                // An unknown quality rejects the path, and because checkQualityQuality stays null
                // the early return below is skipped too.
                if (checkQualityQuality == null) {
                    localDownloadFile = ""
                } else {
                    // ZPLY is always rejected in this stage, whatever the flags; the download-list
                    // stage below can still accept it.
                    if (checkQualityQuality == MusicQuality.ZPLY) {
                        localDownloadFile = ""
                    } else if (checkQualityQuality == MusicQuality.ZPGA501) {
                        // ZPGA501 and DB need super VIP, a purchase or redSongFree here; isLimited
                        // is not consulted in this stage.
                        if (!isSuperVip && !hasBuy && !redSongFree) {
                            localDownloadFile = ""
                        }
                    } else if (checkQualityQuality == MusicQuality.DB) {
                        if (!isSuperVip && !hasBuy && !redSongFree) {
                            localDownloadFile = ""
                        }
                    } else if (!isVipUser && !hasBuy && !song.isPlayableQuality(checkQualityQuality) && !redSongFree) {
                        localDownloadFile = ""
                    }
                    Logger.debug(
                        getTag(),
                        "playProcess -> checkLocalFile ->   来自酷我其他端的下载文件 localQuality:$checkQualityQuality,path:$localDownloadFile"
                    )
                }
            }
            // The file is checked once more; on success the existing path is kept and
            // setCurPlayQuality is not called.
            if (checkQualityQuality != null && !TextUtils.isEmpty(localDownloadFile)
                && FileUtils.isFileExists(localDownloadFile)
            ) {
                song.filePath = localDownloadFile
                Logger.debug(getTag(), "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
                return
            }
            // From here localDownloadFile is normally empty, so this stage looks for a replacement
            // in the finished-download list, only for positive rids.
            if (song.rid > 0) {
                val downloadList = PlayerManager.getListMgr().getMusicListByName("download.finish")
                if (downloadList == null || downloadList.isEmpty()) {
                    Logger.debug(getTag(), "playProcess -> checkLocalFile -> 下载列表为空")
                } else {
                    try {
                        val index: Int = downloadList.indexOfMusic(song)
                        if (index < 0) {
                            Logger.debug(getTag(), "playProcess -> checkLocalFile -> 下载列表中不存在")
                        } else {
                            val song1 = downloadList.getMusic(index)
                            // Refrain bounds are copied from the list entry even if its file is
                            // rejected afterwards.
                            song.refrainStart = song1.refrainStart
                            song.refrainEnd = song1.refrainEnd
                            // Quality is derived from the bitrate stored for the rid through
                            // getQualityByIndex, not from the list entry's own fields.
                            val downloadBitrate: Int =
                                DownloadCacheManager.getDownloadMusicBitrate(song.rid)
                            checkQualityQuality = QualityUtils2.getQualityByIndex(downloadBitrate)
                            // A missing file or an unmapped bitrate skips this stage and leaves
                            // localDownloadFile as it was.
                            if (FileUtils.isFileExists(song1.filePath) && checkQualityQuality != null) {
                                // ZPLY and ZPGA501 share one rule: super VIP, purchase, isLimited
                                // or redSongFree.
                                if (checkQualityQuality == MusicQuality.ZPLY || checkQualityQuality == MusicQuality.ZPGA501) {
                                    if (isSuperVip || hasBuy || isLimited || redSongFree) {
                                        localDownloadFile = song1.filePath
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  存在超会 至臻下载路径 name:${song.name}, rid:${song.rid}, downloadFile:$localDownloadFile"
                                        )
                                    } else {
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  无权限 至臻下载路径 不赋值"
                                        )
                                        localDownloadFile = ""
                                    }
                                } else if (checkQualityQuality == MusicQuality.DB) {
                                    if (isSuperVip || hasBuy || isLimited || redSongFree) {
                                        localDownloadFile = song1.filePath
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  存在超会 杜比下载路径 name:${song.name}, rid:${song.rid}, downloadFile:$localDownloadFile"
                                        )
                                    } else {
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                        )
                                        localDownloadFile = ""
                                    }
                                } else {
                                    // Ordinary qualities are allowed for VIP, purchase, a playable
                                    // quality, isLimited or redSongFree.
                                    if (isVipUser || hasBuy || song.isPlayableQuality(
                                            checkQualityQuality
                                        ) || isLimited || redSongFree
                                    ) {
                                        localDownloadFile = song1.filePath
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  存在下载路径 name:${song.name}, rid:${song.rid}, downloadFile:$localDownloadFile"
                                        )
                                    } else if (hasFreeDuration && checkQualityQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: $downloadBitrate downloadquality$checkQualityQuality downloadFile: $localDownloadFile"
                                        )
                                        // With free duration, a quality declared at or before
                                        // HIGHQUALITY in the enum is still allowed.
                                        localDownloadFile = song1.filePath
                                    } else {
                                        // Neither rule matched, so localDownloadFile is left as it
                                        // was, normally empty.
                                        Logger.debug(
                                            getTag(),
                                            "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: $downloadBitrate downloadquality$checkQualityQuality downloadFile: $localDownloadFile"
                                        )
                                    }
                                }
                                // Any accepted file whose quality ordinal is below the manager's
                                // minimum is dropped; for example, ordinal 2 against a minimum of
                                // 3 clears it.
                                if (!TextUtils.isEmpty(localDownloadFile)
                                    && checkQualityQuality.ordinal < PlayerManager.getQualityManager().getMinQualityOrdinal()
                                ) {
                                    localDownloadFile = ""
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空"
                                    )
                                }
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        // A failure in the list lookup is only logged; localDownloadFile keeps
                        // whatever was assigned before the exception.
                        Logger.error(getTag(), " m:checkLocalFile " + ex.message)
                    }
                }
            }

            // Cache candidate; most accepted entries end the scan at once, but some branches
            // assign without breaking, so a later entry can still replace or clear it.
            var localPlayCacheFile = ""
            var playCachequality: MusicQuality? = null
            if (song.rid > 0) {
                // Entries for this rid and cache key are examined in the order returned.
                val beCacheTodelete = DownloadCacheManager.findMusicToDelete(song.rid, song.getCacheKey())
                //是否支付超会  非彩听 是否有免费时长  并且音质低于HQ
                if (beCacheTodelete.size > 0) {
                    //是否存在播放缓存
                    for (datum in beCacheTodelete) {
                        // Refrain bounds are overwritten by each entry examined, so the last one
                        // reached wins.
                        song.refrainStart = datum.refrainStart
                        song.refrainEnd = datum.refrainEnd
                        Logger.debug(
                            getTag(),
                            "playProcess -> checkLocalFile ->  refrainend" + datum.refrainStart
                        )
                        //试听
                        if (FileUtils.isTrialFile(datum.filePath) && !redSongFree) {
                            // With VIP, isLimited or free duration, a trial entry is skipped and
                            // the scan goes on to the next entry.
                            if (isVipUser || isLimited || hasFreeDuration) {
                                Logger.debug(
                                    getTag(),
                                    "playProcess -> checkLocalFile -> vip 试听 不赋值"
                                )
                            } else {
                                if (datum.refrainCount == 0 && datum.refrainFlag == 0) {
                                    // An entry with refrainCount and refrainFlag both 0 is deleted
                                    // in the background and not used.
                                    DownloadCacheManager.deleteCacheFileAsync(datum.filePath)
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                                    )
                                } else {
                                    localPlayCacheFile = datum.filePath
                                    song.refrainCount = datum.refrainCount
                                    song.refrainFlag = datum.refrainFlag
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile -> 非vip 试听 缓存$localPlayCacheFile"
                                    )
                                }
                                // For other users the first trial entry ends the scan, whether it
                                // was used or deleted.
                                break
                            }
                        } else {
                            // The bitrate is parsed from the cache file path and mapped to a
                            // quality the same way as for downloads.
                            val playCachebitrate: Int =
                                DownloadCacheManager.readBitrateFromPath(datum.filePath)
                            playCachequality = QualityUtils2.getQualityByIndex(playCachebitrate)
                            // An entry below the minimum quality clears the candidate and stops
                            // the scan, even if an earlier entry had been accepted.
                            if (playCachequality != null && playCachequality.ordinal < PlayerManager.getQualityManager()
                                    .getMinQualityOrdinal()
                            ) {
                                Logger.debug(
                                    getTag(),
                                    "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空"
                                )
                                localPlayCacheFile = ""
                                break
                            }
                            // Identity comparison is the same as equality for these enum
                            // constants; this rule matches the one in the download-list stage.
                            if (playCachequality != null && (playCachequality === MusicQuality.ZPLY || playCachequality === MusicQuality.ZPGA501)) {
                                if (isSuperVip || hasBuy || isLimited || redSongFree) {
                                    localPlayCacheFile = datum.filePath
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$localPlayCacheFile"
                                    )
                                    break
                                } else {
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                                    )
                                }
                            } else if (playCachequality != null && playCachequality === MusicQuality.DB) {
                                if (isSuperVip || hasBuy || isLimited || redSongFree) {
                                    localPlayCacheFile = datum.filePath
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->    超会 缓存$localPlayCacheFile"
                                    )
                                    break
                                } else {
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->   非超会 杜比音质 缓存 不赋值"
                                    )
                                }
                            } else if ((isVipUser || hasBuy || isLimited || redSongFree) && playCachequality != null) {
                                // Other known qualities are accepted at once for VIP, purchase,
                                // isLimited or redSongFree.
                                localPlayCacheFile = datum.filePath
                                Logger.debug(
                                    getTag(),
                                    "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$localPlayCacheFile"
                                )
                                break
                            } else {
                                // A free playable quality is taken without breaking, so the next
                                // entry can replace it or the bitrate check below can clear it.
                                if (playCachequality != null && song.isPlayableQuality(playCachequality)) {
                                    localPlayCacheFile = datum.filePath
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$localPlayCacheFile"
                                    )
                                } else if (hasFreeDuration && playCachequality != null && playCachequality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                                    )
                                    // Free duration accepts a quality at or before HIGHQUALITY and
                                    // ends the scan.
                                    localPlayCacheFile = datum.filePath
                                    break
                                } else {
                                    Logger.debug(
                                        getTag(),
                                        "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                                    )
                                }
                            }

                            Logger.debug(
                                getTag(),
                                "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                            )
                            /**
                             * 由于支持详情页下载小音质，因此在获取缓存的时候要对小于24的码率文件进行删除
                             */
                            if (playCachebitrate < 24) {
                                // Reached only by entries that did not break out above; unlike the
                                // trial case this delete is synchronous. For example, a bitrate of
                                // 20 removes the file and resets the candidate.
                                FileUtils.deleteFile(datum.filePath)
                                Logger.debug(
                                    getTag(),
                                    "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                                )
                                localPlayCacheFile = ""
                            }
                        }
                    }
                }
                // The final candidate is kept only if its file exists and its name does not end in
                // ".dat".
                if (FileUtils.isFileExists(localPlayCacheFile) && !localPlayCacheFile.endsWith(".dat")) {
                    Logger.debug(
                        getTag(),
                        "playProcess -> checkLocalFile ->  after 查找播放缓存: ${song.rid} ${song.name} filepath: " + song.filePath
                    )
                } else {
                    localPlayCacheFile = ""
                }
            }
            // Download bitrate is read by rid even when no download candidate remains; both values
            // feed the comparison below.
            val downloadbitrate: Int = DownloadCacheManager.getDownloadMusicBitrate(song.rid)
            val playCachebitrate: Int = DownloadCacheManager.readBitrateFromPath(localPlayCacheFile)
            val downloadquality: MusicQuality? = QualityUtils2.getQualityByIndex(downloadbitrate)
            val playCachequality1: MusicQuality? = QualityUtils2.getQualityByIndex(playCachebitrate)
            Logger.debug(
                getTag(),
                "playProcess -> checkLocalFile -> downloadquality :$downloadquality playCachequality:$playCachequality1"
            )
            // Both a download and a cache candidate survived, so one has to be chosen.
            if (!TextUtils.isEmpty(localPlayCacheFile) && !TextUtils.isEmpty(
                    localDownloadFile
                )
            ) {
                // A trial cache wins outright unless redSongFree, and its quality is forced to
                // HIGHQUALITY.
                if (FileUtils.isTrialFile(localPlayCacheFile) && !redSongFree) {  // 试听缓存
                    song.filePath = localPlayCacheFile
                    song.setCurPlayQuality(MusicQuality.HIGHQUALITY, "CheckPathDefaultFirst")
                } else if (useOnline) {  // 伴唱
                    // With useOnline only a BCMS cache is played; otherwise song.filePath keeps
                    // whatever an earlier stage left.
                    if (playCachequality1 === MusicQuality.BCMS) { // 播放伴唱
                        song.filePath = localPlayCacheFile
                    } else {
                        Logger.debug(
                            getTag(),
                            "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用"
                        )
                    }
                } else if (playCachequality1 === MusicQuality.BCMS) {
                    // Without useOnline a BCMS cache is never played, so the download wins.
                    song.filePath = localDownloadFile
                    song.setCurPlayQuality(downloadquality, "CheckPathDefaultFirst")
                } else if (
                    // from ZPGA501 upward the qualities are compared, below that the bitrates
                    if ((downloadquality != null && downloadquality.ordinal >= MusicQuality.ZPGA501.ordinal)
                        || (playCachequality1 != null && playCachequality1.ordinal >= MusicQuality.ZPGA501.ordinal)
                    ) {
                        // When either side is ZPGA501 or above, qualities are compared and ties go
                        // to the download; a known download quality against an unknown cache
                        // quality also picks the download.
                        downloadquality != null
                                && (playCachequality1 == null || downloadquality.ordinal >= playCachequality1.ordinal)
                    } else {
                        // Below that, only a strictly higher bitrate picks the download; for
                        // example, 320 against 320 goes to the cache.
                        downloadbitrate > playCachebitrate
                    }
                ) {
                    song.filePath = localDownloadFile
                    song.setCurPlayQuality(downloadquality, "CheckPathDefaultFirst")
                } else {
                    // The cache wins, and the play quality is taken from its bitrate.
                    song.filePath = localPlayCacheFile
                    song.setCurPlayQuality(playCachequality1, "CheckPathDefaultFirst")
                }
            } else if (!TextUtils.isEmpty(localPlayCacheFile)) {
                // Only a cache candidate is left; the BCMS rule for useOnline applies as above.
                if (useOnline) { // 伴唱
                    if (playCachequality1 === MusicQuality.BCMS) { // 播放伴唱
                        song.filePath = localPlayCacheFile
                    } else {
                        Logger.debug(
                            getTag(),
                            "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用"
                        )
                    }
                } else {
                    // Without useOnline a BCMS cache is refused and song.filePath is left
                    // unchanged.
                    if (playCachequality1 === MusicQuality.BCMS) {
                        Logger.debug(
                            getTag(),
                            "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用"
                        )
                    } else {
                        song.filePath = localPlayCacheFile
                        // This is the only call that passes the "CheckPathLocalFirst" tag.
                        song.setCurPlayQuality(playCachequality1, "CheckPathLocalFirst")
                    }

                }
            } else if (!TextUtils.isEmpty(localDownloadFile)) {
                // Only a download candidate is left; useOnline never plays a downloaded file.
                if (useOnline) {
                    Logger.debug(getTag(), "playProcess -> checkLocalFile - 下载资源 播放伴唱不可用")
                } else {
                    song.filePath = localDownloadFile
                    song.setCurPlayQuality(downloadquality, "CheckPathDefaultFirst")
                }

            }

            // Same check as in the musicPlayType 1 branch; its result is only written to the log.
            val exists: Boolean = MainService.getDownloadProxy().isDownloaded(song, MusicQuality.AUTO)
            if (exists) Logger.debug(
                getTag(),
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exits:$exists,quality:${song.downloadQuality}"
            )
        }
    }
}
