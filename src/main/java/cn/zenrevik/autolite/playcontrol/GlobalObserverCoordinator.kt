/*
 * Connects the app's global events to playback, favorite, cover, auto-play and media-session
 * state. Seven listeners (player ready, play control, list, lyrics, cloud, user info and app
 * state) are paired with event kinds in one registration list. init registers that whole list and
 * release removes the same list. Most callbacks only forward to singleton managers such as
 * PlayStateManager, FavStateManager, PlayerCoverManager and AutoPlayMgr. The only mutable state
 * kept here is the AudioPayController created by init and the pending disconnect-toast job.
 */
package cn.zenrevik.autolite.playcontrol

import player.PlayerManager
import app.config2.AppConfigHolder
import app.config2.audioAttributes
import app.config2.getMediaSessionCallback
import app.display2.QualityUtils
import app.display2.ToastUtils
import app.listener2.NoOpOnlineListener
import app.listener2.NoOpPlayerListener
import app.listener2.NoOpUserListener
import observer.KaraokeSpectrumObserver
import observer.NetworkObserver
import observer.PlayerReadyObserver
import app.pay.AudioPayController
import app.playback2.FavStateManager
import app.playback2.NetworkStateNotifier
import app.playback2.PlayErrorHandler
import app.playback2.PlayStateManager
import app.ui.util.ObservableUtils
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.lyrics.LyricsCallback
import cn.zenrevik.autolite.lyrics.LyricsDefine
import cn.zenrevik.autolite.lyrics.LyricsInfo
import cn.zenrevik.autolite.media.KwCarPlay
import cn.zenrevik.autolite.media.KwMediaSessionService
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.startup.StartUpConfigMgrImpl
import cn.zenrevik.autolite.util.QualityAnimationUtils
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.AllPayPlayInterceptUtil
import cn.zenrevik.service.MainService
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc
import events.EventKind
import events.Listener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger2
import org.json.JSONException
import app.notify.ObserverType

/**
 * 全局观察者协调器
 * 职责：
 * 1. 初始化播放状态管理器及各类播放观察者
 * 2. 监听全局状态变化（播音乐、列表变化、网络变化等）
 * 3. 统一更新播放状态、收藏状态、封面等数据
 * 4. 管理各类业务逻辑触发（付费拦截、自动播放等）
 */
internal object GlobalObserverCoordinator {

    // region 事件监听器组合

    /**
     * 播放相关事件监听
     */
    private val playControlObserver = object : KaraokeSpectrumObserver {

        // Only the play state is refreshed here; cover and favorite state are updated later, in
        // onMusicPrepared and onMusicNext.
        override fun onMusicChanged(music: Music?) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_Play")
            PlayStateManager.handlePlayStateChanged()
        }

        // Runs once the track has actually been prepared, so play counting, the pending billboard
        // toast and the pay-intercept play count are triggered here rather than on selection.
        override fun onMusicPrepared(music: Music?) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_RealPlay")
            QualityAnimationUtils.addPlayNum(music)
            PersonalRecPlayMgr.notifyPlayingRecommend()
            AutoPlayMgr.showBillBoardToastIfPending()
            AllPayPlayInterceptUtil.instance.countPlay(music)
            PlayStateManager.handlePlayStateChanged()
            PlayerCoverManager.updateCover(music)
            FavStateManager.updateFavState(music)
            // The quality stored is read from the play control at this point, not taken from the
            // music argument.
            QualityUtils.setLastSuccessQuality(PlayerManager.getPlayControl().quality)
        }

        // The source code is passed through unchanged; init reports the same event with source 1
        // when the control was already ready.
        override fun onPlayControlReady(music: Music?, source: Int) {
            Logger2.debug("GlobalObserverCoordinator", "PlayControl ready source:$source music:${music?.name}")
            AutoPlayMgr.onPlayControlReady(source)
        }

        override fun onMusicStatusChanged(music: Music?, flag: Boolean) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_PreSart")
            PlayStateManager.handlePlayStateChanged()
        }

        // On a reset the list-derived play state and the cover are rebuilt, and favorite state is
        // cleared only when no music is left.
        override fun onPlayReset() {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_ChangeCurList")
            PlayStateManager.onPlayListChanged()
            PlayerCoverManager.onChangeCurList()
            FavStateManager.resetIfNoMusic()
        }

        override fun onBuffering() {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_Continue")
            PlayStateManager.handlePlayStateChanged()
            // Favorite state is reloaded from the current track on each buffering event, so a
            // favorite change made meanwhile shows up again.
            FavStateManager.reloadCurrentMusic()
        }

        // The play state is refreshed before the error handler and the auto-play manager see the
        // failure code, so both observe the post-failure state.
        override fun onPlayFailed(code: PlayDelegate.ErrorCode?) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_PlayFailed")
            PlayStateManager.handlePlayStateChanged()
            PlayErrorHandler.handleError(code)
            AutoPlayMgr.onPlayFailed(code)
        }

        override fun onSeekChanged(position: Int, duration: Int) {
            PlayStateManager.updateProgress(position, duration)
        }

        // A mode change both lets PlayStateManager decide on loading more and broadcasts the new
        // mode to the car-play side.
        override fun onModeChanged(playMode: Int) {
            Logger2.debug("GlobalObserverCoordinator", "[IPlayControlObserver_ChangePlayMode] playMode: $playMode")
            PlayStateManager.emitLoadMore(playMode)
            KwCarPlay.sendPlayerModeBroadcast(playMode)
        }

        override fun onPlayEnd() {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_Pause")
            PlayStateManager.handlePlayStateChanged()
        }

        // Dismisses any shown dialog and refreshes state, then advances to the next track unless
        // the pay controller plays audio tips. If init has not run, playState is null, so
        // autoPlayNext is always called; if playAudioTips returns true, auto-advance is skipped.
        override fun onLoopChanged(loop: Boolean) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_PlayStop")
            DialogUtils.dismissShowDialog()
            PlayStateManager.handlePlayStateChanged()
            val playState = getPlayState()
            if (playState == null || !playState.playAudioTips()) {
                KwPlayController.autoPlayNext()
            }
        }

        // The music argument drives cover and favorite updates directly; PersonalRecPlayMgr is
        // told only when it is non-null, and the load-more check runs last, after the new track is
        // known.
        override fun onMusicNext(music: Music?) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_ReadyPlay")
            PlayStateManager.handlePlayStateChanged()
            PlayerCoverManager.updateCover(music)
            FavStateManager.updateFavState(music)
            music?.let { PersonalRecPlayMgr.onPlayMusicChanged(it) }
            KwPlayController.checkPlaylistLoadMore()
        }

        // These callbacks are intentionally left empty, so the events they represent change
        // nothing here.
        override fun onBufferingStart() {
        }

        override fun onBufferingFinish() {
        }

        override fun onPlayListCleared() {
        }

        override fun onKaraokeVolumeChanged(musicVolume: Float, micVolume: Float, src: KaraokeSettingSrc?) {
            TODO("Not yet implemented")
        }

        override fun onSpectrumDataChanged(left: DoubleArray?, right: DoubleArray?) {
        }

        override fun onKaraokeToneChanged(value: Float) {
            TODO("Not yet implemented")
        }

        override fun onPlaySpeedChanged(speed: Float) {
        }

        override fun onPlayerReleased() {
        }

        // Seeking only logs; progress values reach PlayStateManager through onSeekChanged instead.
        override fun onSeek(position: Int) {
            Logger2.debug("GlobalObserverCoordinator", "IPlayControlObserver_Seek")
        }

        override fun onKaraokeStart() {
            TODO("Not yet implemented")
        }

        override fun onKaraokeStateChanged(enabled: Boolean, message: String?) {
            TODO("Not yet implemented")
        }

        override fun onPlayComplete() {
        }
    }

    /** 音乐列表操作监听，收藏状态变化 / 刷新 */
    private val listObserver = object : NoOpOnlineListener() {
        // Only creation of the favorite list matters, matched by comparing list names as strings;
        // any other list is ignored.
        override fun onListCreated(listName: String) {
            if (ListType.LIST_MY_FAVORITE.listName == listName) {
                FavStateManager.reloadCurrentMusic()
                return
            }
            return
        }

        // Once the list manager has loaded, favorite state is reloaded because the favorite list
        // can now be read.
        override fun onListLoaded() {
            Logger2.info("GlobalObserverCoordinator", "ListMgr ready")
            FavStateManager.reloadCurrentMusic()
        }

        // Deleting the favorite list reloads the current track's favorite state; other deletions
        // are ignored.
        override fun onListDeleted(listName: String) {
            if (ListType.LIST_MY_FAVORITE.listName == listName) {
                FavStateManager.reloadCurrentMusic()
                return
            }
            return
        }

        // The play list delta is applied for every synced list first; only the favorite list
        // additionally passes the deleted and inserted songs to FavStateManager.
        override fun onListSynced(listName: String, deleteMusic: List<Music>?, insertMusic: List<Music>?) {
            PlayStateManager.updatePlayList(listName, deleteMusic, insertMusic)
            if (ListType.LIST_MY_FAVORITE.listName == listName) {
                FavStateManager.onFavoriteListChanged(deleteMusic, insertMusic)
                return
            }
            return
        }
    }

    /** 歌词下载结果监听，同步更新 Media 元数据中的歌词 */
    private val lyricObserver: Listener = object : LyricsCallback {
        @Throws(JSONException::class)
        override fun onLyricsResult(
            status: LyricsDefine.DownloadStatus?,
            lyrics: LyricsInfo?,
            secondLyrics: LyricsInfo?,
            isCheckLocalKrc: Boolean?
        ) {
            Logger2.debug("GlobalObserverCoordinator", "[ILyricObserver_Lyrics] status=$status")
            // With no running media-session service there is nowhere to put lyrics, so the result
            // is logged and dropped.
            val mediaService = KwMediaSessionService.getService()
            if (mediaService == null) {
                Logger2.error(
                    "GlobalObserverCoordinator",
                    "[ILyricObserver_Lyrics] KwMediaSessionService is null"
                )
                return
            }
            val callback = AppConfigHolder.getMediaSessionCallback()
            when {
                // isSupportMetadata is checked first, so the metadata path wins if both flags
                // are true. In any other state the lyrics result is dropped.
                callback.isSupportMetadata() -> mediaService.updateLyricInMetadata(lyrics, status)
                callback.isSupportLrc() -> mediaService.updateLyrics(lyrics, status)
                else -> Unit
            }
        }

        override fun onStatusMessage(status: LyricsDefine.DownloadStatus, message: String) {
        }
    }

    /** 网络状态通知，连接时重新加载当前歌曲收藏状态 */
    private val cloudObserver: NetworkObserver = object : NetworkObserver {
        // Only a reconnect reloads favorite state; a disconnect is ignored here.
        override fun onNetworkChanged(connected: Boolean) {
            if (connected) {
                FavStateManager.reloadCurrentMusic()
            }
        }

        override fun onRefresh() {
            Unit
        }
    }

    /** 登录 / 登出结果回调 */
    private val userInfoObserver: NoOpUserListener = object : NoOpUserListener() {
        // Runs whether or not logout succeeded: favorites refresh, playback pauses, the car side
        // is told, and app config is reset, in that order.
        override fun onLogout(success: Boolean, message: String?, code: Int) {
            FavStateManager.refreshFavState()
            KwPlayController.pause()
            KwCarPlay.sendLogoutBroadcast()
            AppConfigHolder.impl.resetOnLogout()
        }

        // The login result is always forwarded to the car side, but the refreshes of auto-play,
        // recommendations, favorites and config run only on success.
        override fun onLogin(success: Boolean, msg: String, retErrtype: String) {
            Logger2.info("GlobalObserverCoordinator", "IUserInfoMgrObserver_OnLogin $success")
            KwCarPlay.notifyLoginResult(success, msg, retErrtype)
            if (!success) return

            AutoPlayMgr.onLogin()
            PersonalRecPlayMgr.refreshOnUserChange()
            FavStateManager.refresh()
            AppConfigHolder.impl.refreshOnLogin()
        }
    }

    /**
     * 网络状态事件分发器
     */
    private val networkEventDispatcher = NetworkStateNotifier(
        onNetworkAvailable = {
            AutoPlayMgr.onNetworkValid()
            PersonalRecPlayMgr.loadOnlineDataIfNeed()
        },
        onNetworkRecovered = {
            StartUpConfigMgrImpl.reload()
        }
    )

    /**
     * Holds at most one pending disconnect toast; it is replaced on each disconnect and cancelled
     * on reconnect and on release.
     */
    private var networkJob: Job? = null
    /** 网络状态变化监听，用于提示网络断开 */
    private val appObserver = object : NoOpPlayerListener() {
        // Debounces the disconnect toast by 800 ms. Example: a disconnect at 0 ms followed by a
        // reconnect at 500 ms cancels the job, so no toast appears. Two disconnects at 0 and 300
        // ms cancel the first job, so the check runs once at 1100 ms.
        override fun onStateChanged(connected: Boolean, finished: Boolean) {

            if (!connected) {
                networkJob?.cancel()
                // A fresh scope is created on every launch, so this job reference is the only
                // handle that can cancel the delay.
                networkJob = CoroutineScope(Dispatchers.Main.immediate).launch {
                    delay(800)
                    if (!NetworkStateUtil.isNetworkAvailable() &&
                        AppActivityManager.getInstance().isInForeground) {
                        // 延迟后仍无网络且应用在前台时提示用户
                        ToastUtils.showThrottled("已断开网络")
                    }
                }
            } else {
                // The pending toast is cancelled before the dispatcher is notified, so a quick
                // reconnect never shows the disconnect message.
                networkJob?.cancel()
                // 网络恢复时通知分发器
                networkEventDispatcher.notifyAvailableAndRecovered(connected)
            }
        }
    }

    // endregion

    // region 观察者注册与生命周期

    /**
     * 播放器初始化完成回调
     * 功能：
     * 1. 应用音频属性配置
     * 2. 通知自动播放管理器播放器已就绪
     */
    private val playerReadyListener = PlayerReadyObserver {
        // Audio attributes are applied only when the config provides non-null attributes, and
        // always before AutoPlayMgr is told the player is ready.
        Logger2.debug("GlobalObserverCoordinator", "Player ready")

        // 应用配置中的音频属性
        AppConfigHolder.impl.audioAttributes?.let {
            PlayerManager.getPlayControl().setAudioAttributes(it)
        }

        // 播放器准备就绪，通知自动播放管理器
        AutoPlayMgr.onPlayerReady()
    }

    /**
     * 全局事件订阅列表
     * （事件类型 ➜ 监听器）
     * 按功能分类排列，便于统一注册 / 注销
     */
    private val observerRegistrations: List<Pair<EventKind, Listener>> = listOf(
        // ========== 播放器生命周期 ==========
        EventKind.PLAYER_READY to playerReadyListener,

        // ========== 播放事件 ==========
        EventKind.PLAY_CONTROL to playControlObserver,

        // ========== 列表事件 ==========
        EventKind.LIST to listObserver,

        // ========== 歌词事件 ==========
        ObserverType.LYRICS.get() to lyricObserver,

        // ========== 网络状态事件 ==========
        EventKind.CLOUD to cloudObserver,

        // ========== 用户事件 ==========
        EventKind.USER_INFO to userInfoObserver,

        // ========== 其他事件 ==========
        EventKind.APP to appObserver,
    )
    // endregion

    // region 公开方法

    private var playState: AudioPayController? = null

    /** 外部获取播放状态控制器 */
    fun getPlayState(): AudioPayController? = playState

    /**
     * 初始化全局观察者
     * - 初始化播放状态管理器
     * - 处理播放器已存在的特殊情况（MainService 已就绪）
     * - 触发所有事件订阅注册
     * - 首次网络状态同步
     * - 处理播放控制器已准备就绪的情况
     */
    @JvmStatic
    fun init() {
        Logger2.debug("GlobalObserverCoordinator", "init")
        // A new controller replaces any earlier one, and getPlayState returns null until this line
        // has run.
        playState = AudioPayController()

        // 若播放器已存在（ MainService 已运行），立即执行后续操作
        if (MainService.isConnected()) {
            // When MainService is already connected, the PLAYER_READY event may have fired before
            // registration, so readiness is reported directly here.
            Logger2.debug("GlobalObserverCoordinator", "Player ready 1")
            AutoPlayMgr.onPlayerReady()
        }

        // 批量注册所有事件观察者
        ObservableUtils.registerObservables(observerRegistrations)

        // 初始化发射一次网络状态
        networkEventDispatcher.onNetworkChanged(NetworkStateUtil.isNetworkAvailable())

        // 处理播放控制器已准备就绪的情况
        if (PlayerManager.getPlayControl().isReady) {
            // Listeners are registered before this check, so a control that becomes ready later is
            // reported through onPlayControlReady; this call covers a control that was already
            // ready, with source fixed at 1.
            AutoPlayMgr.onPlayControlReady(1)
        }

        // 把 app 业务所需入参透传给 AppConfigHolder 的实现类
        AppConfigHolder.impl.initWithContext(KwApp.getAppContext())
    }

    /**
     * 释放所有观察者和资源
     * - 释放播放状态控制器
     * - 批量移除事件订阅
     * - 取消网络提示任务
     */
    @JvmStatic
    fun release() {
        // The controller is released first, then the same registration list used by init is
        // unregistered, and finally any pending disconnect toast is cancelled.
        getPlayState()?.release()
        ObservableUtils.unregisterObservables(observerRegistrations)
        networkJob?.cancel()
    }
    // endregion
}
