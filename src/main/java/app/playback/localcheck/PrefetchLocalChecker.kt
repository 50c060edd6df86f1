/*
 * Picks the local file, if any, that a Music should play from before streaming, and writes that
 * choice into checkMusic.filePath. checkLocalFile reads the user's entitlement flags once and then
 * branches. Play type 1 looks only at the finished-download list and the play cache, then returns
 * early. A valid plain local path is kept, or cleared when it sits in a song cache and the user
 * has no right to it. Otherwise one candidate comes from the download list and one from the play
 * cache, each gated by quality and entitlement, and the method picks between them. A special-music
 * fallback and a logged download-proxy check finish the method.
 */
package app.playback.localcheck

import android.text.TextUtils
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.QualityUtils2
import cn.zenrevik.service.DownloadProxy
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import app.zenratro.ZenraTroManager
import logging.Logger2
import app.evbevik.EvbeVikGlobalInfo
import player.PlayerManager
import app.musiccache.SongCacheHelper
import app.user.UserInfoHelper

/**
 * Check strategy reported as "CheckPathPrefetch". All of its work is in checkLocalFile, which
 * returns nothing and changes the Music it is given.
 */
class PrefetchLocalChecker() : CheckPathStrategy() {
    override fun getName(): String {
        return "CheckPathPrefetch"
    }

    /**
     * A null music returns at once. The result is written into checkMusic's filePath, refrain
     * fields and current play quality. fromPlay changes three things: it lets unentitled downloads
     * and caches up to HIGHQUALITY through, it skips temp trial caches, and it does not affect the
     * rid-zero branch.
     */
    override fun checkLocalFile(checkMusic: Music?, fromPlay: Boolean) {
        if (checkMusic == null) {
            return
        }
        Logger2.info(getTag(), "prefetch -> checkLocalFile -> filepath:" + checkMusic.filePath);
        // Snapshot of the incoming path, taken because filePath is cleared further down. It is the
        // last-resort fallback when neither a download nor a play-cache candidate is found.
        val str = checkMusic.filePath
        // These flags are read once and then reused by every gate below. In each gate, a true
        // hasBuy or isLimitDownload grants access to the file. useQuality is only logged.
        val isUserVip = UserInfoHelper.isBound()
        val isUserValid = UserInfoHelper.hasValidSession()
        val isSaleUser = UserInfoHelper.isPartnerUser()
        val isExpired = UserInfoHelper.isExpired()
        val hasBuy: Boolean = DownloadChecker.getInstance().isDownloaded(checkMusic.rid)
        val isLimitDownload = ZenraTroManager.canDownload(checkMusic)
        val useQuality: DownloadProxy.Quality? = QualityUtils2.getDownloadQuality()
        // 针对rid为0的特殊处理
        val playType = checkMusic.getMusicPlayType()
        val isHalfVip = playType == 2
        val ridZero = playType == 1
        Logger2.info(getTag(), "prefetch -> checkLocalFile -> isVipUser:" + isUserVip + ",hasBuy:" + hasBuy + ",useQuality:" + useQuality + ",isLimited:" + isLimitDownload + ",musicPlayType:" + playType)

        var downloadFile = ""
        var playCacheFile = ""
        // Rid-zero branch. It clears filePath, tries the finished-download list first and the play
        // cache second, and never consults the entitlement flags. The lookup through indexOf
        // depends on how Music defines equality.
        if (ridZero) {
            Logger2.info(getTag(), "prefetch -> checkLocalFile ->rid=0 的云盘数据缓存");
            checkMusic.filePath = ""
            val listDownLoad = PlayerManager.getListMgr().getMusicListByName("download.finish")
            if (listDownLoad != null && !listDownLoad.isEmpty()) {
                val downloadindex: Int = listDownLoad.indexOf(checkMusic)
                if (downloadindex >= 0) {
                    val downloadmusic = listDownLoad.get(downloadindex)
                    if (FileUtils.isFileValid(downloadmusic.filePath)) {
                        checkMusic.filePath = downloadmusic.filePath
                        Logger2.info(getTag(),
                            "prefetch -> checkLocalFile ->云盘数据 存在下载")
                    }
                }
            }
            // The play cache is searched only when the download list gave no valid file. The first
            // entry is taken as it is, with no quality or validity check.
            if (TextUtils.isEmpty(checkMusic.filePath)) {
                val downloadlist: List<Music> =
                    DownloadCacheManager.findMusicToDelete(checkMusic.rid, checkMusic.getCacheKey())
                if (downloadlist.size > 0) {
                    checkMusic.filePath = downloadlist.get(0).filePath
                    Logger2.info(getTag(),
                        "prefetch -> checkLocalFile ->云盘数据 存在播放缓存：" + checkMusic.filePath)
                }
            }
            // The returned boolean only decides whether a log line is written.
            val syncCheckHasLocalFile = MainService.getDownloadProxy().isDownloaded(
                checkMusic,
                MusicQuality.AUTO
            )
            if (syncCheckHasLocalFile) {
                Logger2.info(
                    getTag(),
                    "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:" + syncCheckHasLocalFile + ",quality:" + checkMusic.downloadQuality
                )
            }
            // Returning here skips all of the entitlement-based selection below, so a rid-zero
            // item keeps only what this branch set.
            return
        }

        Logger2.info(
            getTag(),
            "prefetch -> checkLocalFile -> isVipUser:" + isUserVip + ",hasBuy:" + hasBuy + ",useQuality:" + useQuality + ",isLimited:" + isLimitDownload
        )
        // 本地文件 非零文件 非临时文件
        if (!TextUtils.isEmpty(str) && FileUtils.isFileValid(str)
            && !FileUtils.isTempFile(str)
            && !FileUtils.isCacheFile(str)
            && !FileUtils.isEncryptedFile(str)
        ) {
            // The incoming path reaches this point only if it is non-empty, valid, and not a temp,
            // cache or encrypted file. If it is not in a song or download cache, filePath is left
            // as it was. In every case the method returns here.
            val isInCacheFile = SongCacheHelper.isInSongCache(str) || SongCacheHelper.isInDownloadCache(str)
            if (isInCacheFile) {
                // For a file in the cache, any one of these grants keeps the path. For example, an
                // expired user with no purchase still keeps it because isExpired is true, but a
                // user with all four false has the path cleared.
                if (isExpired || hasBuy || isLimitDownload || checkMusic.canPlayFluent()) {
                    checkMusic.filePath = str
                } else {
                    checkMusic.filePath = ""
                }
            }
            Logger2.info(
                getTag(),
                "prefetch -> checkLocalFile -> return by local music isChangTingOldPath:" + isInCacheFile
            )
            return
        }
        // Cleared before collecting candidates. Here str is a path that failed the checks above,
        // and it can still be restored by the final fallback.
        checkMusic.filePath = ""

        // The download candidate is looked for only for a positive rid. Any exception in the
        // lookup is only logged, which leaves downloadFile empty.
        if (checkMusic.rid > 0) {
            val listDownLoad = PlayerManager.getListMgr().getMusicListByName("download.finish")
            if (listDownLoad != null && !listDownLoad.isEmpty()) {
                try {
                    val index: Int = listDownLoad.indexOf(checkMusic)
                    if (index >= 0) {
                        val music = listDownLoad.get(index)
                        // Refrain bounds are copied from the download entry even if its file is
                        // rejected later.
                        checkMusic.refrainStart = music.refrainStart
                        checkMusic.refrainEnd = music.refrainEnd
                        // The quality comes from the bitrate stored for the rid, not from the file
                        // itself. A null quality means the entry yields no candidate.
                        val downloadMusicBitrate =
                            DownloadCacheManager.getDownloadMusicBitrate(checkMusic.rid)
                        val downloadquality = QualityUtils2.getQualityByIndex(downloadMusicBitrate)
                        if (FileUtils.isFileValid(music.filePath) && downloadquality != null) {
                            // ZPLY and ZPGA501 need a partner user, a purchase or isLimitDownload.
                            // Being bound (isUserVip) is not enough.
                            if (downloadquality == MusicQuality.ZPLY
                                || downloadquality == MusicQuality.ZPGA501
                            ) {
                                if (!isSaleUser && !hasBuy && !isLimitDownload) {
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                } else {
                                    downloadFile = music.filePath
                                    Logger2.info(
                                        getTag(), "prefetch -> checkLocalFile ->  有权限 至臻下载路径" +
                                                " rid:" + checkMusic.rid + ",name" + checkMusic.name
                                                + ",downloadFile" + downloadFile
                                    )
                                }
                            } else if (downloadquality == MusicQuality.DB) {
                                // MusicQuality.DB uses the same gate as the ZPLY/ZPGA501 branch.
                                if (isSaleUser || hasBuy || isLimitDownload) {
                                    downloadFile = music.filePath
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile ->  有权限 杜比下载路径 rid:" + checkMusic.rid + ",name" + checkMusic.name + ",downloadFile" + downloadFile
                                    )
                                } else {
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                    )
                                }
                            } else {
                                // 长音频按另一组会员身份判断
                                val noPermission = if (EvbeVikGlobalInfo.isSpecialMusic(checkMusic)) {
                                    // For special music, isExpired and isSaleUser count as
                                    // entitlement in place of isUserVip. Either way, a quality
                                    // that checkMusic reports as playable also clears
                                    // noPermission.
                                    !isExpired && !isSaleUser && !hasBuy && !checkMusic.isPlayableQuality(downloadquality)
                                            && !isLimitDownload
                                } else {
                                    !isUserVip && !hasBuy && !checkMusic.isPlayableQuality(downloadquality)
                                            && !isLimitDownload
                                }
                                if (noPermission) {
                                    // The comparison uses enum declaration order. A quality
                                    // declared at or before HIGHQUALITY is still used when
                                    // playback was requested, and anything declared after it is
                                    // dropped.
                                    if (fromPlay && downloadquality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                        downloadFile = music.filePath
                                        Logger2.info(
                                            getTag(),
                                            "prefetch -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + downloadMusicBitrate + " downloadquality" + downloadquality + " downloadFile: " + downloadFile
                                        )
                                    } else {
                                        Logger2.info(
                                            getTag(),
                                            "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadMusicBitrate + " downloadquality" + downloadquality + " downloadFile: "
                                        )
                                        downloadFile = ""
                                    }
                                    // This line is logged in both outcomes and prints the download
                                    // path even when it was not assigned.
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadMusicBitrate + " downloadquality" + downloadquality + " downloadFile: " + music.filePath
                                    )
                                } else {
                                    downloadFile = music.filePath
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile ->  存在下载路径 rid:" + checkMusic.rid + ",name" + checkMusic.name + ",downloadFile" + downloadFile
                                    )
                                }
                            }
                        }
                    } else {
                        Logger2.info(getTag(), "prefetch -> checkLocalFile ->  不在下载列表")
                    }
                } catch (e: Exception) {
                    Logger2.i(
                        getTag(),
                        "prefetch m:checkLocalFile " + e.message
                    )
                }
            } else {
                Logger2.info(getTag(), "prefetch -> checkLocalFile ->  下载列表为空")
            }
        }

        // 播放缓存
        if (checkMusic.rid > 0) {
            // Play-cache candidates for a positive rid. The loop stops at the first accepted
            // entry. If nothing is accepted, the refrain values from the last entry visited remain
            // on checkMusic.
            val songCache: List<Music> = DownloadCacheManager.findMusicToDelete(
                checkMusic.rid,
                checkMusic.getCacheKey()
            )
            var songCacheFile = ""
            if (songCache.size > 0) {
                for (music1 in songCache) {
                    checkMusic.refrainStart = music1.refrainStart
                    checkMusic.refrainEnd = music1.refrainEnd
                    // Temp files are trial caches. For a VIP, for isLimitDownload, or during
                    // playback they are skipped, and the loop goes on to the next entry. For other
                    // users, a trial cache with both refrainCount and refrainFlag at zero is
                    // deleted asynchronously and the search stops. Otherwise the trial cache is
                    // accepted.
                    if (FileUtils.isTempFile(music1.filePath)) {
                        if (isUserVip || isLimitDownload || fromPlay) {
                            Logger2.info(
                                getTag(), "prefetch -> checkLocalFile -> vip 试听 不赋值"
                            )
                        } else {
                            if (music1.refrainCount == 0 && music1.refrainFlag == 0) {
                                DownloadCacheManager.deleteCacheFileAsync(music1.filePath)
                                Logger2.info(
                                    getTag(), "prefetch -> checkLocalFile -> 非vip 试听起止时间不正确"
                                )
                                break
                            } else {
                                songCacheFile = music1.filePath
                                // The trial's refrain count and flag travel with the accepted
                                // file.
                                checkMusic.refrainCount = music1.refrainCount
                                checkMusic.refrainFlag = music1.refrainFlag
                                Logger2.info(
                                    getTag(), "prefetch -> checkLocalFile -> 非vip 试听 缓存file:" + songCacheFile
                                )
                                break
                            }
                        }
                    } else {
                        // For these entries the bitrate is read from the file path, unlike the
                        // download branch, which looks it up by rid.
                        val playCachebitrate =
                            DownloadCacheManager.readBitrateFromPath(music1.filePath)
                        val playCachequality = QualityUtils2.getQualityByIndex(playCachebitrate)
                        // Uses the same entitlement gate as the download branch. A rejected entry
                        // falls through to the low-bitrate check instead of moving on at once.
                        if (playCachequality != null && (playCachequality == MusicQuality.ZPLY || playCachequality == MusicQuality.ZPGA501)) {
                            if (isSaleUser || hasBuy || isLimitDownload) {
                                songCacheFile = music1.filePath
                                Logger2.info(
                                    getTag(),
                                    "prefetch -> checkLocalFile ->    超会 至臻音质 缓存" + songCacheFile
                                )
                                break
                            }
                            Logger2.info(
                                getTag(),
                                "prefetch -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                            )
                        } else if (playCachequality != null && playCachequality == MusicQuality.DB) {
                            if (isSaleUser || hasBuy || isLimitDownload) {
                                songCacheFile = music1.filePath
                                Logger2.info(
                                    getTag(),
                                    "prefetch -> checkLocalFile ->    超会/车载 杜比音质 缓存" + songCacheFile
                                )
                                break
                            }
                            Logger2.info(
                                getTag(),
                                "prefetch -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                            )
                        } else {
                            // Unlike the download gate, isSaleUser is not part of this check. A
                            // playable quality is handled separately below.
                            val noPermission = if (EvbeVikGlobalInfo.isSpecialMusic(checkMusic)) {
                                !isExpired && !hasBuy && !isLimitDownload
                            } else {
                                !isUserVip && !hasBuy && !isLimitDownload
                            }
                            if (!noPermission && playCachequality != null) {
                                songCacheFile = music1.filePath
                                Logger2.info(
                                    getTag(),
                                    "prefetch -> checkLocalFile -> 会员 非至臻音质 缓存" + songCacheFile
                                )
                                break
                            }
                            // A free quality is accepted without a break. A later entry can
                            // therefore replace songCacheFile, and the low-bitrate check below
                            // still runs on this one.
                            if (playCachequality != null && checkMusic.isPlayableQuality(playCachequality)) {
                                songCacheFile = music1.filePath
                                Logger2.info(
                                    getTag(),
                                    "prefetch -> checkLocalFile ->  非vip 非试听缓存免费" + songCacheFile
                                )
                            } else {
                                val isEvbeVik = EvbeVikGlobalInfo.isSpecialMusic(checkMusic)
                                // The free-time rule applies only to music that is not special
                                // here, while the download branch applies it to all music.
                                if (!isEvbeVik && fromPlay && playCachequality != null
                                    && playCachequality.ordinal <= MusicQuality.HIGHQUALITY.ordinal
                                ) {
                                    Logger2.info(
                                        getTag(),
                                        "prefetch -> checkLocalFile ->  有免费时长 并且音质低于超品 isEvbeVik:" + isEvbeVik
                                    )
                                    songCacheFile = music1.filePath
                                    break
                                }
                                Logger2.info(
                                    getTag(),
                                    "prefetch -> checkLocalFile ->  非vip 非试听缓存付费 不赋值 isEvbeVik:" + isEvbeVik
                                )
                            }
                        }
                        Logger2.info(
                            getTag(),
                            "prefetch -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                        )
                        // Runs only for entries that were not accepted with a break. For example,
                        // a cache accepted as free at the line above with bitrate 16 is deleted
                        // here and songCacheFile is reset before the next entry.
                        if (playCachebitrate < 24) {
                            FileUtils.deleteFile(music1.filePath)
                            Logger2.info(
                                getTag(),
                                "prefetch -> checkLocalFile -> 小于24的码率文件删除"
                            )
                            songCacheFile = ""
                            continue
                        }
                    }
                }
            }
            // The last accepted path must still be a valid file and must not end in .dat to become
            // the play-cache candidate.
            if (FileUtils.isFileValid(songCacheFile) && !songCacheFile.endsWith(".dat")) {
                Logger2.info(
                    getTag(),
                    "prefetch -> checkLocalFile ->  after 查找播放缓存 name:" + checkMusic.name + ",rid:" + checkMusic.rid + "，filepath:" + checkMusic.filePath
                )
                playCacheFile = songCacheFile
            }
        }
        // 优选级别下载、缓存、本地
        val downloadMusicBitrate = DownloadCacheManager.getDownloadMusicBitrate(checkMusic.rid)
        // The bitrate is read from the chosen cache path, which may be empty. playCachequality1
        // drives the BCMS checks below.
        val playCachebitrate = DownloadCacheManager.readBitrateFromPath(playCacheFile)
        val downloadquality1 = QualityUtils2.getQualityByIndex(downloadMusicBitrate)
        val playCachequality1 = QualityUtils2.getQualityByIndex(playCachebitrate)
        // When both candidates exist, a temp cache wins. For isHalfVip, the cache is used only if
        // its quality is BCMS, and otherwise nothing is set and the download is not tried. In all
        // other cases the download wins.
        if (!TextUtils.isEmpty(playCacheFile) && !TextUtils.isEmpty(downloadFile)) {
            if (FileUtils.isTempFile(playCacheFile)) {
                checkMusic.filePath = playCacheFile
            } else if (isHalfVip) {
                if (playCachequality1 == MusicQuality.BCMS) {
                    checkMusic.filePath = playCacheFile
                } else {
                    Logger2.info(
                        getTag(),
                        "prefetch ->   非伴唱缓存 播放伴唱不可用"
                    )
                }
            } else {
                checkMusic.filePath = downloadFile
            }
        } else if (!TextUtils.isEmpty(playCacheFile)) {
            // With only a cache, isHalfVip needs BCMS, while other play types need a quality other
            // than BCMS. Only the second case also records the current play quality.
            if (isHalfVip) {
                if (playCachequality1 == MusicQuality.BCMS) {
                    checkMusic.filePath = playCacheFile
                } else {
                    Logger2.info(
                        getTag(),
                        "prefetch -> checkLocalFile - 非伴唱缓存 播放伴唱不可用"
                    )
                }
            } else {
                if (playCachequality1 != MusicQuality.BCMS) {
                    checkMusic.filePath = playCacheFile
                    checkMusic
                        .setCurPlayQuality(playCachequality1, "CheckPathLocalFirst")
                } else {
                    Logger2.info(
                        getTag(),
                        "prefetch -> checkLocalFile - 伴唱缓存，播放非伴唱不可用"
                    )
                }
            }
        } else if (!TextUtils.isEmpty(downloadFile)) {
            // A download alone is never used for isHalfVip.
            if (!isHalfVip) {
                checkMusic.filePath = downloadFile
            } else {
                Logger2.info(
                    getTag(),
                    "prefetch -> checkLocalFile - 下载资源，伴唱不可用"
                )
            }
        } else if (!TextUtils.isEmpty(str)) {
            // Reached only when there is no candidate. The original path is restored even though
            // it failed the local-file checks.
            if (!isHalfVip) {
                checkMusic.filePath = str
            } else {
                Logger2.info(
                    getTag(),
                    "prefetch -> checkLocalFile - 本地资源，伴唱不可用"
                )
            }
        }
        // This fallback applies only when nothing was chosen, the music is special, and the
        // project is not legacy. It searches by album id and rid.
        if (TextUtils.isEmpty(checkMusic.filePath)
            && EvbeVikGlobalInfo.isSpecialMusic(checkMusic)
            && !EvbeVikGlobalInfo.isLegacyProject()
        ) {
            val oldpath = SongCacheHelper.findCachedFile(
                checkMusic.albumId,
                checkMusic.rid,
                null
            )
            if (oldpath != null && FileUtils.isFileValid(oldpath)) {
                val oldquality = SongCacheHelper.qualityFromFileName(oldpath)
                // Same grants as the cache check near the top. Any of isExpired, hasBuy,
                // isLimitDownload or a playable quality lets the old file through.
                if (isExpired || hasBuy || isLimitDownload || checkMusic.isPlayableQuality(
                        oldquality
                    )
                ) {
                    checkMusic.filePath = oldpath
                    checkMusic.setCurPlayQuality(oldquality, "CheckPathPrefetch")
                    Logger2.info(
                        getTag(),
                        "prefetch -> checkLocalFileForPrefetch - find [changting] old cache quality:$oldquality path:${checkMusic.filePath}"
                    )
                }
            }
        }
        // As in the rid-zero branch, the result only decides whether a log line is written.
        val syncCheckHasLocalFile = MainService.getDownloadProxy().isDownloaded(
            checkMusic,
            MusicQuality.AUTO
        )
        if (syncCheckHasLocalFile) {
            Logger2.info(
                getTag(),
                "prefetch -> checkLocalFile -> syncCheckHasLocalFile exists:" + syncCheckHasLocalFile + ",downQuality:" + checkMusic.downloadQuality + "，curPlayQuality:" + checkMusic.curPlayQuality
            )
        }
    }


}
