/*
 * Picks which local file a Music item should play from, writing the choice into music.filePath
 * and, for most choices, into its current play quality. Cloud items (musicPlayType 1) take a file
 * from the "download.finish" list, or else the first play-cache entry, and return early. For other
 * items, the existing filePath is first tested against the user and purchase flags and is used
 * directly if it passes. Otherwise, for rid > 0, the download list and then the play cache are
 * searched. Each candidate must pass the same flags and match the configured download quality, and
 * a final step chooses between the two candidates by the chorus rules.
 */
package app.playback.localcheck

import android.text.TextUtils
import player.PlayerManager
import app.zenratro.ZenraTroManager
import app.user.UserInfoHelper
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.MusicUtils
import cn.zenrevik.base.util.QualityUtils2
import cn.zenrevik.service.MainService
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import cn.zenrevik.unkeep.service.downloader.DownloadChecker
import logging.Logger2

/**
 * 按用户权限从下载文件和播放缓存中选择可播放的本地文件
 */
class CheckPathUserFirst : CheckPathStrategy() {
    /**
     * Fixed identifier for this strategy; it equals the class name, while setCurPlayQuality calls
     * below pass the label "CheckPathUseFirst" or tag instead.
     */
    override fun getName(): String {
        return "CheckPathUserFirst"
    }


    /**
     * Returns nothing and works only by mutating music: filePath, refrain times, refrain counters
     * and current play quality. A null music is ignored. hasFreeTime lets download or cache files
     * in qualities declared at or before HIGHQUALITY through without rights. It also makes the
     * trial-file branch skip temp cache entries.
     */
    override fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {
        if (music == null) {
            return
        }
        Logger2.debug(tag, "playProcess -> checkLocalFile -> filepath:" + music.filePath)
        // downloadFile starts as the item's own path and playCacheFile starts empty;
        // curPlayQuality stays null unless the own file survives the first checks.
        var downloadFile = music.filePath
        var playCacheFile = ""
        var curPlayQuality: MusicQuality? = null
        // Entitlement flags are read once up front, so every branch below judges against the same
        // snapshot; isLimited comes from ZenraTroManager.canDownload, and qualityFromConfig is the
        // quality an accepted download or cache file must equal by ordinal.
        val isVipUser = UserInfoHelper.isBound()
        val isLogin = UserInfoHelper.hasValidSession()
        val isPartner = UserInfoHelper.isPartnerUser()
        val hasBuy = DownloadChecker.getInstance().isDownloaded(music.rid)
        val isLimited = ZenraTroManager.canDownload(music)
        val redSongFree = MusicUtils.isRedSongFree(music)
        val qualityFromConfig = QualityUtils2.getDownloadQuality()
        val musicPlayType = music.musicPlayType
        // musicPlayType 2 sets isChorus and 1 sets isCloud; any other value goes through the
        // normal path below.
        val isChorus = musicPlayType == 2
        val isCloud = musicPlayType == 1
        Logger2.debug(
            tag,
            "playProcess -> checkLocalFile -> isVipUser:$isVipUser,hasBuy:$hasBuy,useQuality:$qualityFromConfig,isLimited:$isLimited,musicPlayType:$musicPlayType,redSongFree:$redSongFree"
        )
        if (isCloud) {
            //云盘数据先从下载列表查找文件，没有再查播放缓存
            Logger2.debug(tag, "playProcess -> checkLocalFile ->rid=0 的云盘数据缓存")
            // Cleared first, so if neither the download list nor the cache yields a file, the
            // cloud item leaves with an empty filePath.
            music.filePath = ""
            val finishList = PlayerManager.getListMgr().getMusicListByName("download.finish")
            if (finishList != null && !finishList.isEmpty()) {
                val index = finishList.indexOfMusic(music)
                if (index >= 0) {
                    val m = finishList.getMusic(index)
                    // The finish-list entry is used only if its file still exists on disk.
                    if (FileUtils.isFileExists(m.filePath)) {
                        music.filePath = m.filePath
                        Logger2.debug(tag, "playProcess -> checkLocalFile ->云盘数据 存在下载")
                    }
                }
            }
            // The cache is consulted only when the download list gave nothing, and its first entry
            // is taken with no permission, quality or existence check, unlike the rid > 0 path.
            if (TextUtils.isEmpty(music.filePath)) {
                val cacheList = DownloadCacheManager.findMusicToDelete(music.rid, music.cacheKey)
                if (cacheList.isNotEmpty()) {
                    val info = cacheList[0]
                    music.filePath = info.filePath
                    Logger2.debug(tag, "playProcess -> checkLocalFile ->云盘数据 存在播放缓存：${music.filePath}")
                }
            }
            // The proxy's boolean is used here only to decide whether to log.
            val exists = MainService.getDownloadProxy().isDownloaded(music, MusicQuality.AUTO)
            if (exists) {
                Logger2.debug(
                    tag,
                    "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$exists,quality:${music.downloadQuality}"
                )
            }
            return
        } else if (TextUtils.isEmpty(downloadFile) || !FileUtils.isFileExists(downloadFile) || FileUtils.isTempFile(
                downloadFile
            ) || FileUtils.isEncryptedFile(downloadFile) || FileUtils.isNetworkPath(downloadFile)
        ) {
            // The own path is rejected when it is empty, missing, a temp file, an encrypted file
            // or a network path; both the item and the local candidate are cleared.
            music.filePath = ""
            downloadFile = ""
        } else {
            // The own file is kept only if its recorded downloadQuality is allowed. ZPLY is always
            // dropped; ZPGA501 and DB need partner, purchase or redSongFree; any other quality
            // also accepts VIP or a quality the item marks playable. isLimited and hasFreeTime
            // play no part here. In this branch only downloadFile is cleared, so music.filePath
            // keeps the original path if later searches find nothing.
            curPlayQuality = music.downloadQuality
            if (curPlayQuality == null) {
                downloadFile = ""
            } else {
                if (curPlayQuality == MusicQuality.ZPLY) {
                    downloadFile = ""
                } else if (curPlayQuality == MusicQuality.ZPGA501) {
                    // Empty branches mean keep the file.
                    if (isPartner || hasBuy || redSongFree) {

                    } else {
                        downloadFile = ""
                    }
                } else if (curPlayQuality == MusicQuality.DB) {
                    if (isPartner || hasBuy || redSongFree) {

                    } else {
                        downloadFile = ""
                    }
                } else {
                    if (isVipUser || hasBuy || music.isPlayableQuality(curPlayQuality) || redSongFree) {

                    } else {
                        downloadFile = ""
                    }
                }
                Logger2.debug(tag, "playProcess -> checkLocalFile ->   来自示例其他端的下载文件 localQuality:$curPlayQuality,path:$downloadFile")
            }
        }
        // The direct return uses the own file without comparing it to qualityFromConfig and skips
        // the download-proxy call at the end; curPlayQuality is non-null here only if the else
        // branch above ran.
        if (curPlayQuality != null && !TextUtils.isEmpty(downloadFile) && FileUtils.isFileExists(
                downloadFile
            )
        ) {
            music.filePath = downloadFile
            Logger2.debug(tag, "playProcess -> checkLocalFile ->  直接播放 来自己本地的查找  rid>0")
            return
        }

        // Download-list search; downloadFile is normally empty here, because an existing own file
        // that passed the checks has already returned.
        if (music.rid > 0) {
            val finishList = PlayerManager.getListMgr().getMusicListByName("download.finish")
            if (finishList != null && !finishList.isEmpty()) {
                try {
                    val index = finishList.indexOfMusic(music)
                    if (index < 0) {
                        Logger2.debug(tag, "playProcess -> checkLocalFile ->  不在下载列表")
                    } else {
                        val m = finishList.getMusic(index)
                        // Refrain times are copied from the list entry even if its file is then
                        // rejected.
                        music.refrainStart = m.refrainStart
                        music.refrainEnd = m.refrainEnd
                        // Quality comes from the bitrate stored for this rid, not from the list
                        // entry itself; a null quality skips the entry.
                        val downloadBitrate =
                            DownloadCacheManager.getDownloadMusicBitrate(music.rid)
                        val downloadQuality = QualityUtils2.getQualityByIndex(downloadBitrate)
                        if (FileUtils.isFileExists(m.filePath) && downloadQuality != null) {
                            // Same tiers as the own-file check, but isLimited also grants access,
                            // and ZPLY is admitted with rights instead of always dropped.
                            if (downloadQuality == MusicQuality.ZPLY) {
                                if (isPartner||hasBuy||isLimited||redSongFree) {
                                    downloadFile = m.filePath
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                }else{
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                }
                            }else if(downloadQuality == MusicQuality.ZPGA501){
                                if (isPartner || hasBuy||isLimited||redSongFree) {
                                    downloadFile = m.filePath
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有权限 至臻下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                }else{
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile -> 无权限 至臻下载路径 不赋值"
                                    )
                                }
                            }else if (downloadQuality == MusicQuality.DB) {
                                if (isPartner || hasBuy||isLimited||redSongFree) {
                                    downloadFile = m.filePath
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile ->  有权限 杜比下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                    )
                                }else{
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile ->  无权限 杜比下载路径 不赋值"
                                    )
                                }
                            } else if ((isVipUser || hasBuy || music.isPlayableQuality(downloadQuality)||isLimited||redSongFree)) {
                                downloadFile = m.filePath
                                Logger2.debug(
                                    tag,
                                    "playProcess -> checkLocalFile ->  存在下载路径 rid:" + music.rid + ",name" + music.name + ",downloadFile" + downloadFile
                                )
                            } else if (hasFreeTime && downloadQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                downloadFile = m.filePath
                                Logger2.debug(
                                    tag,
                                    "playProcess -> checkLocalFile ->  无权限 有免费时长 存在下载路径  downloadbitrate: " + downloadBitrate + " downloadquality" + downloadQuality + " downloadFile: " + downloadFile
                                )
                            } else {
                                Logger2.debug(
                                    tag,
                                    "playProcess -> checkLocalFile ->  无权限 存在下载路径  downloadbitrate: " + downloadBitrate + " downloadquality" + downloadQuality + " downloadFile: " + downloadFile
                                )
                            }

                            // An accepted download must also match the configured quality by
                            // ordinal. For example, if the stored quality differs from
                            // qualityFromConfig, downloadFile is emptied and the cache search
                            // decides; on a match, the current play quality is set now.
                            if (!TextUtils.isEmpty(downloadFile)) {
                                val setQuality = downloadQuality.ordinal == qualityFromConfig.ordinal
                                if (!setQuality) {
                                    downloadFile = ""
                                    Logger2.debug(
                                        tag,
                                        "playProcess -> checkLocalFile ->  存在下载路径 但是码率不匹配置空"
                                    )
                                    downloadFile = ""
                                } else {
                                    music.setCurPlayQuality(downloadQuality, "CheckPathUseFirst")
                                }
                            }
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from the list lookup is only logged, and the cache search
                    // below still runs.
                    Logger2.info(tag, " m:checkLocalFile " + e.message)
                }
            } else {
                Logger2.debug(tag, "playProcess -> checkLocalFile ->  下载列表为空")
            }
        }

        // Play-cache search. Entries are tried in returned order and the loop stops at the first
        // accepted file. Every visited entry overwrites the refrain times, so the last visited
        // entry's values remain.
        if (music.rid > 0) {
            val playList =
                DownloadCacheManager.findMusicToDelete(music.rid, music.cacheKey)
            if (playList.size > 0) {
                for (i in playList.indices) {
                    val info = playList[i]
                    music.refrainStart = info.refrainStart
                    music.refrainEnd = info.refrainEnd
                    // Temp (trial) entries are taken only for users who are not VIP, not limited
                    // and have no free time, and only when redSongFree is false. An entry with
                    // zero refrainCount and refrainFlag is deleted asynchronously and ends the
                    // search with no file. Otherwise it is taken along with its counters. Other
                    // users skip temp entries.
                    if (FileUtils.isTempFile(info.filePath) && !redSongFree) {
                        if (!isVipUser && !isLimited && !hasFreeTime) {
                            if (info.refrainCount == 0 && info.refrainFlag == 0) {
                                DownloadCacheManager.deleteCacheFileAsync(info.filePath)
                                Logger2.debug(
                                    tag,
                                    "playProcess -> checkLocalFile -> 非vip 试听起止时间不正确"
                                )
                                break
                            }
                            playCacheFile = info.filePath
                            music.refrainCount = info.refrainCount
                            music.refrainFlag = info.refrainFlag
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile -> 非vip 试听 缓存file:$playCacheFile"
                            )
                            break
                        }
                        Logger2.debug(tag, "playProcess -> checkLocalFile -> vip 试听 不赋值")
                        continue
                    }

                    // Bitrate is read from the cached path and mapped to a quality; a null quality
                    // fails every grant below.
                    val playCachebitrate = DownloadCacheManager.readBitrateFromPath(info.filePath)
                    curPlayQuality = QualityUtils2.getQualityByIndex(playCachebitrate)

                    // ZPLY and ZPGA501 share one gate: partner, purchase, isLimited or
                    // redSongFree. A rejected entry falls through to the bitrate check and then to
                    // the next entry.
                    if (curPlayQuality != null && (curPlayQuality == MusicQuality.ZPLY || curPlayQuality == MusicQuality.ZPGA501)) {
                        if (isPartner || hasBuy||isLimited||redSongFree) {
                            playCacheFile = info.filePath
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->    超会 至臻音质 缓存$playCacheFile"
                            )
                            break
                        } else {
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->   非超会 至臻音质 缓存 不赋值"
                            )
                        }
                    } else if (curPlayQuality != null && curPlayQuality == MusicQuality.DB) {
                        if (isPartner || hasBuy||isLimited||redSongFree) {
                            playCacheFile = info.filePath
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->    超会/车载 杜比音质 缓存$playCacheFile"
                            )
                            break
                        } else {
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->   非超会/车载 至臻音质 缓存 不赋值"
                            )
                        }
                    } else {
                        // Other qualities: VIP, purchase, isLimited or redSongFree take the entry
                        // at once.
                        if ((isVipUser || hasBuy ||isLimited||redSongFree) && curPlayQuality != null) {
                            playCacheFile = info.filePath
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile -> 会员 非至臻音质 缓存$playCacheFile"
                            )
                            break
                        }
                        // There is no break here: a free playable entry is recorded, but the loop
                        // continues, so a later entry can replace it or the bitrate check below
                        // can clear it.
                        if (curPlayQuality != null && music.isPlayableQuality(
                                curPlayQuality
                            )
                        ) {
                            playCacheFile = info.filePath
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存免费$playCacheFile"
                            )
                        } else {
                            // Paid quality without rights: free time admits qualities declared at
                            // or before HIGHQUALITY, as in the download-list fallback.
                            if (hasFreeTime && curPlayQuality != null && curPlayQuality.ordinal <= MusicQuality.HIGHQUALITY.ordinal) {
                                Logger2.debug(
                                    tag,
                                    "playProcess -> checkLocalFile ->  有免费时长 并且音质低于超品"
                                )
                                playCacheFile = info.filePath
                                break
                            }
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->  非vip 非试听缓存付费 不赋值"
                            )
                        }
                    }
                    Logger2.debug(
                        tag,
                        "playProcess -> checkLocalFile ->   会员 playCachebitrate $playCachebitrate"
                    )
                    // Reached only by entries not taken via break. Example: a bitrate of 20
                    // deletes the file and clears playCacheFile, even if that path was just set
                    // from this entry.
                    if (playCachebitrate < 24) {
                        FileUtils.deleteFile(info.filePath)
                        Logger2.debug(
                            tag,
                            "playProcess -> checkLocalFile -> 小于24的码率文件删除"
                        )
                        playCacheFile = ""
                    }
                }
            }


            // A missing file clears the candidate at the else below. A path ending in .dat is
            // dropped. A non-temp survivor must match the configured quality by ordinal, otherwise
            // it is dropped; on a match, the current play quality is set. Temp trial files skip
            // the quality match.
            if (FileUtils.isFileExists(playCacheFile)) {
                if (playCacheFile.endsWith(".dat")) {
                    playCacheFile = ""
                } else {
                    Logger2.debug(
                        tag,
                        "playProcess -> checkLocalFile ->  after 查找播放缓存 name:${music.name},rid:${music.rid}，filepath:${music.filePath}"
                    )
                }

                if (!TextUtils.isEmpty(playCacheFile)) {
                    if (!FileUtils.isTempFile(playCacheFile)) {
                        val bitrateFromPath =
                            DownloadCacheManager.readBitrateFromPath(playCacheFile)
                        val quality = QualityUtils2.getQualityByIndex(bitrateFromPath)
                        val cfgQuality = quality!!.ordinal == qualityFromConfig.ordinal
                        if (cfgQuality) {
                            music.setCurPlayQuality(quality, "CheckPathUseFirst")
                        } else {
                            Logger2.debug(
                                tag,
                                "playProcess -> checkLocalFile ->  存在缓存路径 但是码率不匹配置空"
                            )
                            playCacheFile = ""
                        }
                    }
                }
            } else {
                playCacheFile = ""
            }
        }

        // Qualities are recomputed for both candidates; downloadQuality comes from the rid's
        // stored bitrate, not from downloadFile's own path.
        val downloadBitrate = DownloadCacheManager.getDownloadMusicBitrate(music.rid)
        val playCacheBitrate = DownloadCacheManager.readBitrateFromPath(playCacheFile)
        val downloadQuality =
            QualityUtils2.getQualityByIndex(downloadBitrate)
        val playCacheQuality =
            QualityUtils2.getQualityByIndex(playCacheBitrate)

        // Both candidates present: a trial cache file wins (unless redSongFree) and is pinned at
        // HIGHQUALITY. Otherwise, a non-chorus request plays the download file with the cache
        // file's quality, and a chorus request changes nothing.
        if (playCacheFile.isNotEmpty() && downloadFile.isNotEmpty()) {
            if(FileUtils.isTempFile(playCacheFile) &&!redSongFree){//试听缓存直接播放，不走原则
                music.setCurPlayQuality(MusicQuality.HIGHQUALITY, "CheckPathUseFirst")
                music.filePath = playCacheFile
            }else{
                if (isChorus) {
                    Logger2.debug(tag, "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                } else {
                    music.filePath = downloadFile
                    music.setCurPlayQuality(playCacheQuality, tag)
                }
            }
        } else if (!TextUtils.isEmpty(playCacheFile)) {
            // Cache only: chorus requests accept only BCMS cache files and non-chorus requests
            // reject them; the chorus branch sets filePath without setting the quality.
            if (isChorus) {
                if (playCacheQuality == MusicQuality.BCMS) {
                    music.filePath = playCacheFile
                } else {
                    Logger2.debug(tag, "playProcess -> checkLocalFile - 非伴唱缓存 播放伴唱不可用")
                }
            } else {
                if (playCacheQuality == MusicQuality.BCMS) {
                    Logger2.debug(tag, "playProcess -> checkLocalFile - 伴唱缓存，播放非伴唱不可用")
                } else {
                    music.filePath = playCacheFile
                    music.setCurPlayQuality(playCacheQuality, tag)
                }
            }
        } else if (downloadFile.isNotEmpty()) {
            // Download only: a chorus request never uses the download file.
            if (isChorus) {
                Logger2.debug(tag, "playProcess -> checkLocalFile - 播放伴唱，下载不使用")
            }else{
                music.filePath = downloadFile
                music.setCurPlayQuality(downloadQuality, tag)
            }
        }

        // As in the cloud path, the proxy's boolean only decides whether to log.
        val exists = MainService.getDownloadProxy().isDownloaded(music, MusicQuality.AUTO)
        if (exists) {
            Logger2.debug(
                tag,
                "playProcess -> checkLocalFile -> syncCheckHasLocalFile exists:$exists,quality:${music.downloadQuality}"
            )
        }
    }
}
