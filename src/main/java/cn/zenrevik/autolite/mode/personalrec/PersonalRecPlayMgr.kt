/*
 * Manages personalized-recommendation playback: a preview song exposed through a StateFlow, and
 * starting a recommendation play queue. Each fetch from HomeRecommendRepository runs in
 * KwPlayController.viewModelScope. A successful fetch either fills currentMusicFlow or replaces
 * the queue with songs tagged "personal_rec". requestVersion is raised on every setRecommendEnable
 * call, so coroutines started before a toggle drop their results. Whether recommendations are
 * playing is read from the play-list-from tag in PlayStateManager.
 */
package cn.zenrevik.autolite.mode.personalrec

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.data.recommend.HomeRecommendRepository
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.loadmore.PersonalRecLoader
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType
import cn.zenrevik.statistics.SourceType
import app.display2.MusicListUtils
import app.display2.ToastUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger2
import app.model.ResponseResult
import app.playback2.PlayQueueRequest
import app.playback2.PlayStateManager
import player.PlayerManager
import app.privacy2.PrivacyPolicyDialog
import app.stats3.StatReporter
import app.user.UserInfoHelper

object PersonalRecPlayMgr {

    private val homeRecommendRepository by lazy { HomeRecommendRepository() }
    /**
     * Holds only the preview fetch started by loadOnlineDataIfNeed, so a forced reload or disable
     * can cancel it.
     */
    private var recommendJob: Job? = null
    /**
     * Copied when a fetch starts; a different value after the fetch means setRecommendEnable ran
     * meanwhile.
     */
    private var requestVersion = 0L

    private val currentMusicFlow = MutableStateFlow<Music?>(null)
    private val pagingParam by lazy { PersonalRecLoader() }
    /**
     * 0 means no song is known. A nonzero value blocks non-forced preloads and seeds the fetch in
     * playRecommend.
     */
    private var currentMusicId = 0L
    /**
     * Once true it stays true for the process, so the playing-recommendation toast appears at most
     * once.
     */
    private var hintShown = false
    /**
     * Not reset on logout, so logging in again as the same uid does not trigger a reload.
     */
    private var lastUserId = 0L

    fun loadOnlineDataIfNeed(forceReload: Boolean = false) {
        if (!isRecommendOpen()) {
            Logger2.info("PersonalRecPlayMgr", "loadOnlineDataIfNeed isRecommendClose")
            return
        }
        // While the recommendation list plays, onPlayMusicChanged keeps the flow current, so a
        // preview fetch is unnecessary.
        if (isPersonalRecSource() && currentMusicId != 0L) {
            Logger2.info("PersonalRecPlayMgr", "loadOnlineDataIfNeed return1")
            return
        }
        // A forced call drops any running job and ignores a known song; otherwise an in-flight job
        // or known song ends the call.
        if (forceReload) {
            recommendJob?.cancel()
        } else if (recommendJob?.isActive == true || currentMusicId != 0L) {
            Logger2.info("PersonalRecPlayMgr", "loadOnlineDataIfNeed return2")
            return
        }
        val version = requestVersion
        recommendJob = KwPlayController.viewModelScope.launch {
            Logger2.debug("PersonalRecPlayMgr", "loadOnlineDataIfNeed: fetchData")
            // Seed 0L asks for a fresh list instead of one continuing from a song.
            val result = homeRecommendRepository.fetchPersonalRecommend(0L)
            val list = result.data
            // Rechecked after the suspending fetch, because the job may be cancelled or the
            // preference toggled while it waited.
            if (!isActive || !isRecommendOpen() || version != requestVersion) {
                return@launch
            }
            // If recommendation playback began during the fetch, the playing song stays in the
            // flow instead of this preview.
            if (isPersonalRecSource()) {
                return@launch
            }

            list?.list?.firstOrNull()?.let {
                setCurrentMusic(it)
            } ?: Logger2.debug("PersonalRecPlayMgr", "fetchData: list is null or empty")
        }
    }

    /**
     * Empties the queue and clears its source tag, so the list no longer counts as recommendation
     * playback.
     */
    private fun clearRecentPlayList() {
        Logger2.info("PersonalRecPlayMgr", "clearNowPlayList recent null")
        MusicListUtils.clearCurrentMusicList()
        PlayStateManager.setPlayListFrom("")
    }

    private fun setCurrentMusic(music: Music?) {
        if (music == null) return
        if (!isRecommendOpen()) {
            Logger2.info("PersonalRecPlayMgr", "setCurrentMusic isRecommendClose")
            return
        }
        Logger2.debug("PersonalRecPlayMgr", "setCurrentMusic $music")
        currentMusicId = music.rid
        currentMusicFlow.value = music
    }

    fun refreshOnUserChange() {
        val userInfo = UserInfoHelper.getUserInfo()
        val loginState = userInfo.loginState
        // Only named logins with a changed uid reload. Example: switching from uid 1001 to 1002
        // forces a reload, but a second call for 1002 does nothing.
        if (!UserInfo.LOGIN_STATE_NONE.equals(loginState, true) && !UserInfo.LOGIN_STATE_ANONYMOUS.equals(loginState, true) && userInfo.uid.toLong() != lastUserId) {
            lastUserId = userInfo.uid.toLong()
            loadOnlineDataIfNeed(forceReload = true)
        }
    }

    private fun playRecentList(result: ResponseResult<*>) {
        // A failed result, or data that is not a List, becomes an empty list.
        val list = if (result.isOk()) result.data as? List<Music> else null
        val songs = list.orEmpty()
        if (songs.isEmpty()) {
            ToastUtils.postShow("最近播放列表为空")
            clearRecentPlayList()
        } else {
            ToastUtils.postShow("个性化已关闭，为你播放最近收听歌曲")
            // Replaces the queue with the recent songs, tagged "recently", starting at index 0.
            KwPlayController.replaceAndPlay(PlayQueueRequest(songs, "recently", null, 0))
        }
    }

    /**
     * Only songs from the recommendation list update the preview.
     */
    fun onPlayMusicChanged(music: Music) {
        if (isPersonalRecSource()) {
            setCurrentMusic(music)
        }
    }

    /**
     * 当前播放列表是否来自个性化推荐
     */
    fun isPersonalRecSource(): Boolean = PlayStateManager.getPlayListFrom() == "personal_rec"

    fun notifyPlayingRecommend() {
        if (hintShown) return
        hintShown = true
        if (isPersonalRecSource()) {
            ToastUtils.postShow("正在播放推荐歌曲")
        }
    }

    /**
     * playFrom ： 播放的触发来源
     */
    fun playRecommend(
        playFrom: Int,
        logAction: String? = null,
        sourceType: String? = null,
        callback: (() -> Unit)? = null
    ) {
        if (!isRecommendOpen()) {
            Logger2.info("PersonalRecPlayMgr", "playRecommond isRecommendClose")
            return
        }
        // Captured before the privacy check, so a toggle at any later point invalidates this
        // request.
        val version = requestVersion
        if (!PrivacyPolicyDialog.isPrivacyAgreed()) {
            Logger2.info("PersonalRecPlayMgr", "not isPrivacyPolicyAgreed")
            return
        }
        KwPlayController.viewModelScope.launch {
            // Uses the current preview song as the seed, so playback follows on from what the user
            // saw.
            val result = homeRecommendRepository.fetchPersonalRecommend(currentMusicId)
            val list = result.data
            if (!isActive || !isRecommendOpen() || version != requestVersion) {
                Logger2.info("PersonalRecPlayMgr", "playRecommend ignored because recommend state changed")
                return@launch
            }
            val songs = list?.list

            // If nothing comes back, any recommendation tag is cleared. The toast then depends on
            // whether the network is available.
            if (songs.isNullOrEmpty()) {
                Logger2.debug("PersonalRecPlayMgr", "playRecommond: list is null or empty")
                if (isPersonalRecSource()) {
                    PlayStateManager.resetPlayListFrom()
                }
                val msgId = if (NetworkStateUtil.isNetworkAvailable()) R.string.main_error_song_empty else R.string.main_error_no_net
                ToastUtils.postShow(KwApp.getInstance().resource?.getString(msgId))
            } else {
                val request = PlayQueueRequest(songs, "personal_rec", pagingParam, playFrom = playFrom)
                request.onFinished = callback
                // The queue checks this lambda later, so loaded pages are rejected once the
                // preference closes or the version moves on.
                request.onLoadResult = { isRecommendOpen() && version == requestVersion }

                // Without an explicit sourceType, songs are marked with the startup-recommendation
                // path.
                if (sourceType == null) {
                    MusicListUtils.run { songs.addSourcePsrc(SourceType.STARTUP_RECOM.generatePath(), false) }
                } else {
                    MusicListUtils.run { songs.addSourcePath(sourceType) }
                }
                KwPlayController.replaceAndPlay(request)
                // Statistics are logged only when both the action and the source are given, using
                // the first song.
                if (logAction != null && sourceType != null) {
                    StatReporter.logLikeRec(songs.getOrNull(0), logAction, sourceType)
                }
            }
        }
    }

    fun getCurrentMusicFlow(): StateFlow<Music?> = currentMusicFlow.asStateFlow()

    fun setRecommendEnable(enable: Boolean) {
        // Incremented before anything else, so every fetch already running sees a stale version.
        requestVersion += 1
        if (enable) {
            loadOnlineDataIfNeed()
            Logger2.info("PersonalRecPlayMgr", "setRecommendEnable true")
        } else {
            Logger2.info("PersonalRecPlayMgr", "setRecommendEnable false playListFrom:${PlayStateManager.getPlayListFrom()}")
            recommendJob?.cancel()
            recommendJob = null
            currentMusicId = 0L
            currentMusicFlow.value = null
            // Falls back to recently played songs only when the recommendation list was the one
            // playing.
            if (isPersonalRecSource()) {
                PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG) {
                    playRecentList(it)
                }
            }
        }
    }

    private fun isRecommendOpen(): Boolean = PreferenceUtil.isRecommendOpen()

    /**
     * Lets callers suppress the hint without showing it.
     */
    fun markHintShown() {
        hintShown = true
    }
}
