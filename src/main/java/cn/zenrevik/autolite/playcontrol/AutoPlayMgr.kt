/*
 * Coordinates one-time playback at app start, playback after login, and a single replay when the
 * network comes back. A three-state machine moves from IDLE to REQUESTED when autoPlay is
 * accepted. It moves to TRIGGERED once a startup decision is made or an interceptor blocks it.
 * Play needs both onPlayerReady and onPlayControlReady(1) to have run. Each readiness or login
 * event goes through tryAutoPlay, which retries the startup path and then the login path, so
 * whichever event arrives last starts playback.
 */
package cn.zenrevik.autolite.playcontrol

import android.os.SystemClock

import androidx.annotation.MainThread

import app.playback2.ForegroundCheck
import app.config.ConfigManager
import app.display2.ToastUtils
import permission.PlayPermission
import player.PlayerManager
import startup.StartupPlayListManager
import app.stats3.StatReporter
import app.user.UserInfoHelper

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.personalrec.PersonalRecPlayMgr
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.viewmodel.mine.StartupPlayListOptionItem
import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.config.ContinuePlayFrom
import cn.zenrevik.base.util.DialogUtils
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.service.PlayDelegate
import cn.zenrevik.statistics.SourceType
import cn.zenrevik.unkeep.base.bean.PlayFrom

import logging.Logger

/**
 * 启动自动播放管理类
 * 有限状态机，处理触发关系
 */
object AutoPlayMgr {
    private enum class AutoPlayState {
        IDLE,
        REQUESTED,
        TRIGGERED
    }

    private const val TAG = "AutoPlayMgr"

    /**
     * Written from the synchronized autoPlay and from the main-thread callbacks; Volatile makes
     * each write visible to the other side.
     */
    @Volatile
    private var state = AutoPlayState.IDLE
    /**
     * Limits the network-recovery replay to one per process; it is never reset.
     */
    private var networkRecoveryPlayed = false
    private var startupTime = 0L

    /**
     * 记录启动时间，用于判断启动后1分钟内的网络恢复是否生效
     */
    fun recordStartTime() {
        // Only the first call counts, so later calls cannot push the 60-second window forward.
        if (startupTime == 0L) {
            startupTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * 网络恢复监听回调
     * 仅在"播放推荐"开启且触发路径为"无列表播放推荐"时生效
     * 仅在启动60秒内有效
     */
    fun onNetworkValid() {
        Logger.i(TAG, "onNetworkValid")
        if (networkRecoveryPlayed) {
            return
        }
        if (!PreferenceUtil.isRecommendOpen()) {
            return
        }
        if (!isPlayRecommendOnStart()) {
            return
        }
        if (state != AutoPlayState.TRIGGERED) {
            return
        }
        if (PlayerManager.getPlayControl().playList != null) {
            return
        }
        // Example: startupTime is 10_000 ms and the callback comes at 75_000 ms, so 65_000 >
        // 60_000 and the callback is ignored. If recordStartTime was never called, startupTime
        // stays 0 and the time since boot is compared instead.
        if (SystemClock.elapsedRealtime() - startupTime > 60_000L) {
            return
        }
        networkRecoveryPlayed = true
        Logger.i(TAG, "onNetworkValid: auto play recommend by network recovery")
        KwPlayController.playRecommend(PlayFrom.AUTOPLAY.value)
    }

    /**
     * 登录后待处理的自动播放标志
     * loginAutoPlayPending 独立于 autoPlay 状态机
     */
    private var loginAutoPlayPending = false

    /**
     * 清除登录自动播放的待处理标志，并记录日志
     */
    private fun clearLoginAutoPlayPending(reason: String) {
        loginAutoPlayPending = false
        Logger.d(TAG, "loginAutoPlayPending cleared by $reason")
    }

    @MainThread
    fun onLogin() {
        // Guest and visitor logins start nothing, and neither does a login that arrives before
        // autoPlay has moved the state out of IDLE.
        if (isGuestUser) {
            return
        }
        if (state == AutoPlayState.IDLE) {
            Logger.i(TAG, "onLogin: autoPlay not requested, skip auto play")
            return
        }
        PlayerManager.getPlayControl().setRepeat(false)
        Logger.i(TAG, "onLogin: set loginAutoPlayPending = true")
        loginAutoPlayPending = true
        tryAutoPlay(AutoPlaySrc.ON_LOGIN)
    }

    private var billBoardPending = false

    /**
     * 启动自动播放点
     */
    @Synchronized
    fun autoPlay() {
        Logger.i(TAG, "autoPlay called, current state: $state")
        // Play is attempted when playing is allowed or a login is still in progress; otherwise
        // only the login prompt appears and the state stays IDLE. Only the first accepted call
        // moves IDLE to REQUESTED, and later calls change nothing.
        if (PlayPermission.instance.isPlayAllowed() || UserInfoHelper.isLoginPending()) {
            if (state == AutoPlayState.IDLE) {
                state = AutoPlayState.REQUESTED
                Logger.i(TAG, "autoPlay state changed to REQUESTED")
                // Repeat is the opposite of the launch auto-play preference: with that preference
                // on, repeat is set to false.
                PlayerManager.getPlayControl().setRepeat(!PreferenceUtil.isAutoPlayLaunchOn())
                tryAutoPlay(AutoPlaySrc.AUTO_PLAY)
            }
        } else {
            DialogUtils.showLoginIfNeeded()
        }
    }

    /**
     * 播放服务初始化完成时调用此方法
     */
    @MainThread
    fun onPlayerReady() {
        Logger.i(TAG, "onPlayerReady")
        // The paused flag from the force-login preference is applied before readiness is marked,
        // so the tryAutoPlay that follows already sees it.
        PlayerManager.getPlayControl().setPaused(PreferenceUtil.getPlayForceLoginState())
        playerReady = true
        tryAutoPlay(AutoPlaySrc.PLAYER_READY)
    }

    /**
     * PlayControl是否初始化完成
     */
    private var playControlReady = false

    @MainThread
    fun onPlayControlReady(flag: Int) {
        // Only flag 1 counts as ready, and only the first such call dispatches; later calls return
        // early.
        if (flag != 1) {
            return
        }
        Logger.i(TAG, "onPlayControlReady")
        if (playControlReady) {
            return
        }
        playControlReady = true
        tryAutoPlay(AutoPlaySrc.PLAY_CONTROL_READY)
    }

    /**
     * 在初始化完成后，使用此标志位控制，保证同时有两个条件满足才触发启动自动播放
     */
    private var playerReady = false

    private fun isReadyForPlay(): Boolean = playerReady && playControlReady

    
    /**
     * 当启动播放请求，结合控制台“启动时自动播放”配置，判断当前是否应该播放
     */
    private fun isAutoPlayOnStart(): Boolean {
        try {
            // Any interceptor reporting foreground vetoes startup play and moves the state
            // straight to TRIGGERED, so no later event retries it. An exception during the scan is
            // swallowed, and the remote config decides, defaulting to true.
            for (interceptor in interceptors) {
                if (interceptor.isForeground()) {
                    Logger.i(TAG, "[isAutoPlayOnStart] - intercept:$interceptor")
                    setStateTriggered("intercept")
                    PersonalRecPlayMgr.markHintShown()
                    return false
                }
            }
        } catch (ex: Exception) {
            // 拦截器检查出错时按配置处理
        }
        val configValue = ConfigManager.getBooleanDefault("appconfig", "key_auto_play_on_start", true)
        Logger.i(TAG, "[isAutoPlayOnStart] - configValue:$configValue")
        return configValue
    }

    private fun setStateTriggered(reason: String) {
        Logger.i(TAG, "autoPlay state changed to TRIGGERED by $reason")
        state = AutoPlayState.TRIGGERED
    }

    /**
     * The short-circuit matters: isAutoPlayOnStart can change the state, and it only runs while
     * the state is REQUESTED.
     */
    private fun isAutoPlayRequested(): Boolean = state == AutoPlayState.REQUESTED && isAutoPlayOnStart()

    /**
     * 唯一调度入口：处理自动播放和登录后播放
     */
    private fun tryAutoPlay(src: AutoPlaySrc) {
        Logger.i(TAG, "tryAutoPlay src:$src")
        // The startup path runs first and may move the state to TRIGGERED before the login path is
        // checked; both paths can act on the same event.
        tryStartupAutoPlay()
        tryLoginAutoPlay()
    }

    /**
     * 登录后自动播放
     */
    private fun tryLoginAutoPlay() {
        if (!loginAutoPlayPending) {
            Logger.i(TAG, "tryLoginAutoPlay return loginAutoPlayPending false")
            return
        }
        val controller = KwPlayController
        // A user pause drops the pending login play for good, while not being ready only defers it
        // until a later readiness event calls back in.
        if (controller.isPauseByUser()) {
            clearLoginAutoPlayPending("isPausedByUser")
            Logger.i(TAG, "tryLoginAutoPlay return isPausedByUser")
            return
        }
        if (!isReadyForPlay()) {
            Logger.i(TAG, "tryLoginAutoPlay return isReadyForPlay")
            return
        }
        val shouldPlayRecommend = shouldPlayRecommendAfterLogin()
        Logger.i(TAG, "tryLoginAutoPlay shouldPlayRecommendAfterLogin:$shouldPlayRecommend")
        if (shouldPlayRecommend) {
            clearLoginAutoPlayPending("playRecommend")
            controller.playRecommend(PlayFrom.AUTOPLAY.value)
        } else {
            clearLoginAutoPlayPending("continuePlay")
            controller.continuePlay(ContinuePlayFrom.PLAY_AFTER_LOGIN)
        }
    }

    /**
     * 判断登录后是否应该播放推荐音乐
     */
    private fun shouldPlayRecommendAfterLogin(): Boolean {
        if (!isPlayRecommendOnStart()) {
            return false
        }
        val playerController = PlayerManager.getPlayControl()
        val music = playerController.currentMusic
        // Recommendations are chosen only when the startup option is recommend and there is
        // neither a play list nor a current song; otherwise playback continues.
        return playerController.playList == null && music == null
    }

    /**
     * 启动自动播放
     */
    private fun tryStartupAutoPlay() {
        if (!isReadyForPlay()) {
            Logger.w(TAG, "tryStartupAutoPlay return notReady")
            return
        }
        if (!isAutoPlayRequested()) {
            Logger.w(TAG, "tryStartupAutoPlay return not autoPlay autoPlayState:$state")
            return
        }
        val controller = KwPlayController
        if (controller.isPauseByUser()) {
            setStateTriggered("pausedByUser")
            Logger.w(TAG, "tryStartupAutoPlay returny pauseByUser")
            return
        }
        val recommendOpen = PreferenceUtil.isRecommendOpen()
        Logger.i(
            TAG,
            "tryStartupAutoPlay:isPlayRecommendOnStart()："+isPlayRecommendOnStart()+",+isRecommendOpen:$recommendOpen"
        )

        // Branch order sets priority. The recommend startup option wins even over a non-empty play
        // list; next, a list with songs continues; then the recommend preference applies; last
        // comes the billboard path, which also arms the one-shot toast. Example: option not
        // recommend, empty list and recommend preference off lead to the billboard branch.
        when {
            isPlayRecommendOnStart() -> {
                setStateTriggered("playRecommend")
                controller.playRecommend(PlayFrom.AUTOPLAY.value)
            }
            PlayerManager.getPlayControl().playList.let { it != null && it.size > 0 } -> {
                setStateTriggered("continuePlay")
                controller.autoContinuePlay()
            }
            recommendOpen -> {
                setStateTriggered("playRecommend")
                controller.playRecommend(PlayFrom.AUTOPLAY.value)
            }
            else -> {
                billBoardPending = true
                setStateTriggered("playBillBoard")
                controller.scheduleRefresh()
            }
        }
    }

    
    /**
     * 切换到排行榜，使用“正在播放排行榜歌曲”toast提示
     */
    fun showBillBoardToastIfPending() {
        // Consuming the flag makes the toast appear once per billboard start.
        if (!billBoardPending) {
            return
        }
        billBoardPending = false
        ToastUtils.postShow("正在播放排行榜歌曲")
    }

    /**
     * 播放失败回调
     */
    @MainThread
    fun onPlayFailed(errorCode: PlayDelegate.ErrorCode?) {
        Logger.i(TAG, "onPlayeFailed")
        // Only a user interception clears repeat; every other error code is just logged.
        if (errorCode === PlayDelegate.ErrorCode.INTERCEPT_BY_USER) {
            PlayerManager.getPlayControl().setRepeat(false)
        }
    }

    /**
     * 播放默认歌曲或者推荐
     */
    fun playNullMusic(src: SourceType?, srcPath: String?, elemId: String?) {
        // The play stat is logged before the network and readiness checks, so it is recorded even
        // when nothing plays.
        StatReporter.logCurrentPlay(
            "MusicPlaying",
            src,
            srcPath,
            elemId
        )
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.kw_common_res_alert_network_unavailable))
            return
        }
        if (!isReadyForPlay()) {
            Logger.w(TAG, "playNullMusic return notReady")
            return
        }
        val recommendOpen = PreferenceUtil.isRecommendOpen()
        Logger.i(
            TAG,
            "tryStartupAutoPlay:isPlayRecommendOnStart()："+isPlayRecommendOnStart()+",+isRecommendOpen:$recommendOpen"
        )

        // Unlike the startup path, this ignores the current state and the interceptors and always
        // sets TRIGGERED, so it also closes any startup request still pending.
        when {
            recommendOpen -> {
                setStateTriggered("playRecommend")
                KwPlayController.playRecommend(PlayFrom.TOUCHSCREEN.value)
            }
            else -> {
                billBoardPending = true
                setStateTriggered("playBillBoard")
                KwPlayController.scheduleRefresh()
            }
        }
    }

    /**
     * 启动时播放列表选项是否为推荐
     */
    fun isPlayRecommendOnStart(): Boolean = StartupPlayListManager.currentOption() === StartupPlayListOptionItem.RECOMMEND

    /**
     * 判断是否是游客
     */
    private val isGuestUser: Boolean
        get() {
            val loginId = UserInfoHelper.getUserInfo()?.userId
            // The user id counts as guest if it matches either the guest or the visitor id,
            // ignoring case.
            return UserInfo.GUEST_USER_ID.equals(loginId, ignoreCase = true) ||
                UserInfo.VISITOR_USER_ID.equals(loginId, ignoreCase = true)
        }

    /**
     * A plain HashSet shared by add, remove and the scan in isAutoPlayOnStart; adding the same
     * interceptor twice stores it once.
     */
    private val interceptors = HashSet<ForegroundCheck>()

    fun addInterceptor(interceptor: ForegroundCheck) {
        this.interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: ForegroundCheck) {
        this.interceptors.remove(interceptor)
        Logger.i(
            TAG,
            "[removeAutoPlayInterceptor] size:${this.interceptors.size}"
        )
    }
}
