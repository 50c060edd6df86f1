/*
 * Adds songs to and removes them from the play list named by the fixed string, through
 * PlayerManager's list manager, and treats that list as the favorites. toggleFavorite checks that
 * the song qualifies and that login passes, asks isFavorite for membership, then calls
 * removeFavorite or addFavorite. Each successful change shows a toast, reports a like stat, sends
 * a log line through logFavoriteAction and clears the user list's synced flag. Results are integer
 * codes: 0 for success, -1 or -2 for failure, and -100 when login is required.
 */
package app.display2

import app.config2.AppConfigHolder
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.statistics.SourceType
import app.config.ConfigManager
import player.PlayerManager
import logging.LogSender
import app.stats3.StatReporter
import app.user.UserInfoHelper

object FavoriteManager {

    /**
     * A null music switches to the bulk path, which inserts allSongs in one call. The list
     * manager's code then picks the outcome: -2 and -1 each get their own failure toast and are
     * returned as they are, and any other value counts as success and returns 0.
     */
    fun addFavorite(
        music: Music? = null,
        sourceTypeCode: Int,
        source: String?,
        sourcePath: String?,
        allSongs: List<Music>? = null
    ): Int {
        val result = if (music == null) {
            PlayerManager.getListMgr().insertMusics("我喜欢听", allSongs, 0)
        } else {
            PlayerManager.getListMgr().insertMusic("我喜欢听", music, 0)
        }

        return when (result) {
            -2 -> {
                ToastUtils.show(2131689583)
                -2
            }
            -1 -> {
                ToastUtils.show(2131689584)
                -1
            }
            else -> {
                // Side effects run only on success: a toast, the like stat, the log line and
                // clearing the synced flag. With a null music, logFavoriteAction returns early, so
                // a bulk add sends no log line.
                ToastUtils.show(2131689585)
                StatReporter.logLikeOperation(music, source, sourcePath, true)
                logFavoriteAction(music, sourceTypeCode, true)
                AppConfigHolder.instance.getUserListState().setSynced(false)
                0
            }
        }
    }

    /**
     * Only a non-null song with musicType other than 3 and a positive rid qualifies. For example,
     * rid 0 gives false and rid 42 with type 1 gives true.
     */
    fun canBeFavorited(music: Music?): Boolean {
        return when {
            music == null -> false
            music.musicType == 3 -> false
            music.rid > 0L -> true
            else -> false
        }
    }

    fun isFavorite(music: Music?): Boolean {
        if (music == null) {
            return false
        }
        // Membership uses indexOf, so it depends on Music equality. A missing list gives false.
        val playList = PlayerManager.getListMgr().getMusicListByName("我喜欢听")
        return playList != null && -1 != playList.indexOf(music)
    }

    fun logFavoriteAction(music: Music?, sourceTypeCode: Int, isAdd: Boolean) {
        // The config flag defaults to true when unset, so logging is on unless it is explicitly
        // disabled.
        if (!ConfigManager.getBooleanDefault("appconfig", "isIndividualLogShow", true) || music == null) {
            return
        }

        // The fields are joined with '|'. For example, rid 7 and source type 2 give
        // "RID:7|MUSIC:7|NA:…|AR:…|AL:…|SOURCE_TYPE:2", plus "|PSRC:…" when psrcCode is set.
        val logContent = buildString {
            append("RID:")
            append(music.rid)
            append("|MUSIC:")
            append(music.rid)
            append("|NA:")
            append(music.name)
            append("|AR:")
            append(music.artist)
            append("|AL:")
            append(music.album)
            append("|SOURCE_TYPE:")
            append(sourceTypeCode)
            if (music.psrcCode != null) {
                append("|PSRC:")
                append(music.psrcCode)
                music.getPlaySongPsrc()
            }
        }

        // For an add, a positive rid picks RD_FAVOR_MUSIC and any other rid picks the local
        // variant. A removal always sends RD_UNFAVOR_MUSIC.
        if (isAdd) {
            if (music.rid > 0L) {
                LogSender.send(LogDef.LogType.RD_FAVOR_MUSIC.name, logContent, 0)
            } else {
                LogSender.send(LogDef.LogType.RD_FAVOR_MUSIC_LOCAL.name, logContent, 0)
            }
        } else {
            LogSender.send(LogDef.LogType.RD_UNFAVOR_MUSIC.name, logContent, 0)
        }
    }

    /**
     * A null music removes allSongs in bulk. Success means more than zero rows were deleted; it
     * returns 0 and runs the stat, log and sync side effects. A zero count returns -1 with a
     * different toast and changes nothing else.
     */
    fun removeFavorite(
        music: Music?,
        sourceTypeCode: Int,
        source: String?,
        sourcePath: String?,
        allSongs: List<Music>? = null
    ): Int {
        val deletedCount = if (music == null) {
            PlayerManager.getListMgr().removeMusics("我喜欢听", allSongs)
        } else {
            PlayerManager.getListMgr().removeMusic("我喜欢听", music)
        }

        if (deletedCount > 0) {
            ToastUtils.show(2131689847)
            StatReporter.logLikeOperation(music, source, sourcePath, false)
            logFavoriteAction(music, sourceTypeCode, false)
            AppConfigHolder.instance.getUserListState().setSynced(false)
            return 0
        } else {
            ToastUtils.show(2131689846)
            return -1
        }
    }

    /**
     * The checks run in a fixed order: eligibility first (returns -1), then login (returns -100),
     * and only then does membership pick the direction. Bulk lists are never passed from here.
     */
    fun toggleFavorite(
        music: Music,
        sourceTypeCode: Int,
        source: String?,
        sourceType: SourceType?
    ): Int {
        if (!canBeFavorited(music)) {
            ToastUtils.show(2131689849)
            return -1
        }

        // The toggle goes on only when isLoginPending returns true. Otherwise it shows the login
        // dialog.
        if (!UserInfoHelper.isLoginPending()) {
            DialogUtils.showLoginIfNeeded()
            return -100
        }

        val favorite = isFavorite(music)
        // The source path is null when sourceType is null, and both add and remove accept that.
        val sourcePath = sourceType?.generatePath()
        return if (favorite) {
            removeFavorite(music, sourceTypeCode, source, sourcePath, null)
        } else {
            addFavorite(music, sourceTypeCode, source, sourcePath, null)
        }
    }
}
