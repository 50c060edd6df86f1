/*
 * Shared helpers around songs and lists. Extension functions stamp a source path into each song's
 * imageUrl and/or psrcCode. Other helpers toggle membership in the list named by the literal
 * "我喜欢听", query download and favorite state, clear the current playlist, and throttle a cloud sync
 * trigger. All list access goes through PlayerManager's list manager. Favorite changes show a
 * toast, report the operation, write a statistics log and mark the user list state unsynced.
 */
package app.display2

import android.text.TextUtils
import api.v2.IdleCloudManager
import app.config.ConfigManager
import app.config2.AppConfigHolder
import logging.Logger2
import logging.LogSender
import player.PlayerManager
import app.servicelog.LogReporter
import app.user2.UserManager
import cn.zenrevik.application.App
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.autolite.lyrics.LyricsNotifier
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.StringUtils
import cn.zenrevik.statistics.SourceType
import events.EventBus
import kotlin.math.abs

object MusicListUtils {

    /**
     * Walks the list by index and overwrites imageUrl of every non-null song; a null receiver does
     * nothing.
     */
    fun MusicList?.setListSourcePath(sourcePath: String) {
        if (this == null) return
        var music: Music?
        val count = size
        for (i in 0 until count) {
            music = getMusic(i)
            if (music != null) {
                music.imageUrl = sourcePath
            }
        }
    }

    /**
     * Always overwrites imageUrl on each non-null song, skipping null entries.
     */
    fun List<Music?>?.addSourcePath(sourcePath: String) {
        if (this == null) return
        for (music in this) {
            if (music != null) {
                music.imageUrl = sourcePath
            }
        }
    }

    /**
     * With overwrite false, only songs whose imageUrl is null or empty get the path, because
     * TextUtils.isEmpty treats both as empty.
     */
    fun List<Music?>?.setSourcePath(sourcePath: String, overwrite: Boolean) {
        if (this == null) return
        for (music in this) {
            if (music != null) {
                if (overwrite) {
                    music.imageUrl = sourcePath
                } else {
                    if (TextUtils.isEmpty(music.imageUrl)) {
                        music.imageUrl = sourcePath
                    }
                }
            }
        }
    }

    /**
     * psrcCode is always replaced; imageUrl is also replaced only when alsoAddImage is true.
     */
    fun List<Music?>?.addSourcePsrc(sourcePath: String, alsoAddImage: Boolean) {
        if (this == null) return
        for (music in this) {
            if (music != null) {
                music.psrcCode = sourcePath
                if (alsoAddImage) {
                    music.imageUrl = sourcePath
                }
            }
        }
    }

    /**
     * Generates the path string once from the source type with its root, then assigns that same
     * string to every non-null song.
     */
    fun MusicList?.addSourceType(sourceType: SourceType, alsoAddImage: Boolean) {
        if (this == null) return
        var music: Music?
        val count = size
        val source = SourceType.makeSourceTypeWithRoot(sourceType).generatePath()
        for (i in 0 until count) {
            music = getMusic(i)
            if (music != null) {
                music.psrcCode = source
                if (alsoAddImage) {
                    music.imageUrl = source
                }
            }
        }
    }

    /**
     * Delegates to setListSourcePath, so only imageUrl changes and psrcCode is left as is; a null
     * receiver is handled there.
     */
    fun MusicList?.withSourceType(sourceType: SourceType) {
        setListSourcePath(SourceType.makeSourceTypeWithRoot(sourceType).generatePath())
    }

    /**
     * Same as the MusicList version, applied to a plain list.
     */
    fun List<Music?>?.addSourceType(sourceType: SourceType, alsoAddImage: Boolean) {
        if (this == null) return
        val impSource = SourceType.makeSourceTypeWithRoot(sourceType).generatePath()
        for (music in this) {
            if (music != null) {
                music.psrcCode = impSource
                if (alsoAddImage) {
                    music.imageUrl = impSource
                }
            }
        }
    }

    /**
     * [清空当前播放列表]
     */
    fun clearCurrentMusicList() {
        // Does nothing when no playlist is active; deletes the songs by list name using a copied
        // ArrayList, then resets the lyrics status to NONE with no song.
        PlayerManager.getPlayControl().getPlayList()?.let {
            val listName = it.name
            Logger2.info("MusicListUtils", "clearCurMusicList")
            PlayerManager.getListMgr().deleteMusics(listName, ArrayList(it.musics))
            LyricsNotifier.notifyStatus(null, LyricsDefine.DownloadStatus.NONE)
        }
    }

    /**
     * Time of the last sync trigger; it starts at 0, so the first call always passes the interval
     * check.
     */
    private var lastCloudSycTime: Long = 0L

    /**
     * [触发云同步]
     */
    fun syncCloudIfDue() {
        val nowTimeMillis = System.currentTimeMillis()
        // Triggers only when more than 9999 ms separate now and the last trigger: last 1000, now
        // 12000 passes; now 5000 does not. abs means a clock moved back by more than that also
        // triggers.
        if (9999.0 < abs((nowTimeMillis - lastCloudSycTime).toDouble())) {
            lastCloudSycTime = nowTimeMillis
            IdleCloudManager.INSTANCE.init()
            Logger2.debug("cloudSyc", "cloudSyc")
        }
    }

    /**
     * [收藏/取消收藏]
     */
    fun toggleFavorite(music: Music, source: Int): Int {
        // Returns -1 without touching any list when the song cannot be favorited.
        if (!music.canFavorite()) {
            return -1
        }

        // When isLoginPending is false, a callback that shows the login dialog is posted, and -100
        // is returned.
        if (!UserManager.isLoginPending()) {
            // 未登录
            EventBus.getInstance().post(object : EventBus.Callback() {
                override fun call() {
                    DialogUtils.showLoginIfNeeded()
                }
            })
            return -100
        }

        // Result codes: 0 on success; -1 when removal fails; on a failed add, the insertMusic
        // result (-1 or -2) is returned unchanged.
        var handled: Int
        if (!music.isFavorite()) {
            // Inserts the song at index 0 of the favorites list.
            handled = PlayerManager.getListMgr().insertMusic("我喜欢听", music, 0)
            // A result of -1 shows the full-list tip; -2 shows the inline toast; any other value
            // counts as success and is normalized to 0.
            if (-1 == handled) {
                ToastUtils.show(App.getInstance().getString(R.string.belove_full_tip))
            } else if (-2 != handled) {
                ToastUtils.show(App.getInstance().getString(R.string.belove_success_tip))
                LogReporter.reportMusicOperation(
                        MusicOperationLog.OperationType.Like,
                        music,
                        null as MusicList?,
                        -1
                )
                logFavoriteOperation(music, source, true)
                // Flags the user list state as not synced after a successful add.
                AppConfigHolder.getUserListState().setSynced(false)
                handled = 0
            } else {
                ToastUtils.show("收藏失败，列表已达到上限")
            }
        } else if (PlayerManager.getListMgr().removeMusic("我喜欢听", music) > 0) {
            ToastUtils.show(App.getInstance().getString(R.string.removenbelove_success_tip))
            LogReporter.reportMusicOperation(
                    MusicOperationLog.OperationType.UnLike,
                    music,
                    null as MusicList?,
                    -1
            )
            logFavoriteOperation(music, source, false)
            AppConfigHolder.getUserListState().setSynced(false)
            handled = 0
        } else {
            ToastUtils.show(App.getInstance().getString(R.string.removenbelove_fail_tip))
            handled = -1
        }
        return handled
    }

    /**
     * [判断是否已经下载]
     */
    fun Music?.isDownloaded(): Boolean {
        // Null counts as not downloaded, while a song with isNoIdAndSign set counts as downloaded
        // without any list lookup.
        if (this == null) return false
        if (this.isNoIdAndSign) return true
        val downloadfinish = PlayerManager.getListMgr().getMusicListByName(ListType.LIST_DOWNLOAD_FINISHED.listName)
        return (null != downloadfinish && downloadfinish.hasMusic(this))
    }

    /**
     * [判断是不是已收藏]
     */
    fun Music?.isFavorite(): Boolean {
        if (this == null) return false
        // Membership is decided by indexOf on the favorites list; a missing list means not
        // favorite, and the log shows "null" for its size.
        val myPlayList = PlayerManager.getListMgr().getMusicListByName("我喜欢听")
        val isFavorite = myPlayList != null && -1 != myPlayList.indexOf(this)
        Logger2.debug(
            "MusicListUtils",
            StringUtils.formatString(
                "listSize:%s isFavorite:%s Name:%s Rid:%s",
                if (myPlayList != null) myPlayList.size else "null", isFavorite, this.name, this.rid
            )
        )
        return isFavorite
    }

    /**
     * [是否能收藏]
     */
    fun Music?.canFavorite(): Boolean {
        // A null receiver returns true. Otherwise favoriting is refused for musicType 3, a rid of
        // zero or less, locally available songs, or a VIP pay psrcCode.
        if (this == null) return true
        return !(this.musicType == 3 || this.rid <= 0L ||
                this.isLocalAvailable() || SourceType.isVIPPaySongList(this.psrcCode))
    }

    /**
     * [是否当前音乐]
     */
    fun isCurrentMusic(music: Music): Boolean {
        // Compares with ==, so Music's equals decides the match; a null current song always gives
        // false.
        return (PlayerManager.getPlayControl().getCurrentMusic() != null)
                && (PlayerManager.getPlayControl().getCurrentMusic() == music)
    }

    /**
     * [打统计]
     */
    fun logFavoriteOperation(music: Music?, type: Int, isAdd: Boolean) {
        // Logging runs only when the appconfig flag isIndividualLogShow is true, and that flag
        // defaults to true when absent.
        if (ConfigManager.getBooleanDefault("appconfig", "isIndividualLogShow", true)) {
            if (music != null) {
                // Builds a pipe-separated record such as RID:123|NA:x|AR:y|AL:z|SOURCE_TYPE:2,
                // with |PSRC: appended only when psrcCode is non-null.
                val stringBuilder = StringBuilder()
                stringBuilder.append("RID:").append(music.rid)
                stringBuilder.append("|NA:").append(music.name)
                stringBuilder.append("|AR:").append(music.artist)
                stringBuilder.append("|AL:").append(music.album)
                stringBuilder.append("|SOURCE_TYPE:").append(type)
                if (music.psrcCode != null) {
                    stringBuilder.append("|PSRC:").append(music.psrcCode)
                    music.playSongPsrc
                }
                // Adds use RD_FAVOR_MUSIC for a positive rid and RD_FAVOR_MUSIC_LOCAL otherwise;
                // every removal uses RD_UNFAVOR_MUSIC.
                if (isAdd) {
                    if (music.rid > 0L) {
                        LogSender.send(
                                LogDef.LogType.RD_FAVOR_MUSIC.name,
                                stringBuilder.toString(),
                                0
                        )
                    } else {
                        LogSender.send(
                                LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name,
                                stringBuilder.toString(),
                                0
                        )
                    }
                } else {
                    LogSender.send(
                            LogDef.LogType.RD_UNFAVOR_MUSIC.name,
                            stringBuilder.toString(),
                            0
                    )
                }
            }
        }

    }

}
