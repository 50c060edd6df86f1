/*
 * Drives a mini play bar and a paid-upsell tip. It collects playback state, progress and cover
 * flows from the activity's lifecycle scope: state spins, pauses, stops or resets the bar's cover;
 * progress updates the bar; cover changes reload the cover image. On each track that cannot play
 * fluently it counts the play and runs expand. Expand checks playback status, foreground state,
 * isVip, the current track, a show limit and a frequency from PlayBarConfig before showing a guide
 * text with a pay button. In portrait width mode the tip is drawn in containerLayout's views;
 * otherwise it goes through playBarView.showTrack and collapse. Navigation hides the bar on
 * NowPlayingFragment, and release unregisters the destination listener.
 */
package cn.zenrevik.autolite.playcontrol

import app.allpay.PlayBarConfig
import app.allpay.TopGuideText
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.common.navigation.AppNavigator
import cn.zenrevik.autolite.ui.fragment.BaseFragment
import cn.zenrevik.autolite.ui.fragment.NowPlayingFragment
import cn.zenrevik.autolite.uilib.PlayBar
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.autolite.util.StartOpenPageType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.NumberUtils
import cn.zenrevik.base.util.ServiceForegroundHelper
import cn.zenrevik.kwmusiccar.ui.nav.NavRuntimeConf
import cn.zenrevik.pay.AllPayConfigUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.service.PlayProxy
import app.display2.ScreenResolution
import app.display2.ToastUtils
import events.EventBus
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.launch
import logging.Logger
import app.navigation.NavControllerProxy
import app.operation.FragmentLifecycleListener
import app.pay.BasePayController
import app.playback2.PlayBarView
import app.playback2.PlayStateManager
import player.PlayerManager
import app.stats3.StatReporter

/**
 * When containerLayout is null, the portrait path still counts shows in showCount but has no views
 * to draw into.
 */
class PlayBarController(
    activity: FragmentActivity,
    playBar: PlayBarView,
    containerLayout: View?
) : BasePayController(), FragmentLifecycleListener {

    val tag = "PlayBarController"

    private var playBarView: PlayBarView? = null
    private var containerLayout: View? = null
    private var config: PlayBarConfig? = null
    /**
     * Holds the playMusicNum value at the last portrait tip, so showTips can skip an auto-hidden
     * tip whose play count has not moved.
     */
    private var lastShowTipsPlayNum = 0
    private var maxShowNum = 0
    private var frequency = 0
    /**
     * Counts tips shown since the last reset; expand stops only once it exceeds maxShowNum, so
     * with maxShowNum 2 a tip can show at counts 0, 1 and 2.
     */
    private var showCount = 0
    /**
     * Counts non-free tracks started while in the foreground and not VIP; it is zeroed by
     * resetData and notifyStrategyChanged.
     */
    private var playMusicNum = 0
    private var textView: TextView? = null
    private var clickTextView: TextView? = null
    private var clickLayout: RelativeLayout? = null
    /**
     * Only AppNavigator.AppDestination destinations reach showOrHidePlayBar; any other destination
     * type is ignored.
     */
    private val destinationListener = object : NavController.OnDestinationChangedListener {
        override fun onDestinationChanged(
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            if (destination is AppNavigator.AppDestination) {
                showOrHidePlayBar(destination.className)
            }
        }
    }
    val player = PlayerManager.getPlayControl()
    /**
     * Starts true only when the startup page option is the play page, because that page may show
     * before any destination event arrives.
     */
    private var isNowPlayingShowing: Boolean = true
    /**
     * Set when a tip shows or the bar is hidden while the now-playing page is up;
     * showOrHidePlayBar consumes it to send the exposure log once the bar is visible again.
     */
    private var showQueued = false

    // 竖屏提示条隐藏后，下次展示时需要重新上报曝光
    private var isTipsHidden = true

    /**
     * Views are looked up before the listener is attached, and config is loaded before the posted
     * expand runs, so that expand sees maxShowNum and frequency; expand is queued through post
     * with reset false.
     */
    init {
        isNowPlayingShowing =
            PreferenceUtil.getStartupPageOption().id == StartOpenPageType.PLAY_PAGE.code
        Logger.debug(tag, "init isNowPlayingFragment:" + isNowPlayingShowing)
        playBarView = playBar
        this.containerLayout = containerLayout
        textView = containerLayout?.findViewById(R.id.text_view)
        clickTextView = containerLayout?.findViewById(R.id.bttn_view)
        clickLayout = containerLayout?.findViewById(R.id.bttn_layout)
        initPlayBarListener()
        registerPlayStateChange(activity)
        loadConfigData("init")
        (playBar as? View)?.post {
            expand("init", false)
        }
        NavControllerProxy.addDestinationListener(destinationListener)
    }

    /**
     * Each guard returns early, so a tip appears only when every check passes; the portrait and
     * landscape branches then differ in how the tip is drawn and logged.
     */
    private fun expand(src: String, reset: Boolean = true) {
        Logger.debug(
            tag,
            "expand src: " + src + ",playMusicNum：" + playMusicNum + ",frequency:" + frequency + ",maxShowNum:" + maxShowNum + ",lastShowTipsPlayNum:" + lastShowTipsPlayNum + "，isStar：" + isVip()
        )
        val playStatus = player?.status
        // Calls from onMusicChanged bypass this status check; every other source returns while
        // playback is INIT or STOP.
        if (src != "notifyRealPlay" && (playStatus == PlayProxy.Status.INIT || playStatus == PlayProxy.Status.STOP)) {
            Logger.info(tag, "expand return : playback is $playStatus")
            return
        }
        if (!AppActivityManager.getInstance().isInForeground) {
            Logger.info(tag, "expand showNum: 应用不在前台不展示")
            return
        }
        if (isVip()) {
            Logger.info(tag, "expand return : 听书内容不做展示")
            return
        }
        val currentMusic = PlayerManager.getPlayControl().currentMusic
        if (currentMusic == null || currentMusic.canPlayFluent()) {
            Logger.info(
                tag,
                "expand return : nowPlayMusic is null or free"
            )
            return
        }

        if (showCount > maxShowNum) {
            Logger.info(tag, "expand showNum: 达到最大次数")
            return
        }

        //播放歌曲的数量
        //前端配置的刷新频次数
        //需要判断：（当前可播放数-1）% 频次  = 0 展示 btnText，clickText
        val calculateResult = NumberUtils.safeModInt(playMusicNum - 1, frequency)
        if (calculateResult != 0) {
            Logger.info(
                tag,
                "expand 不满足频次配置 playMusicNum：" + playMusicNum + ",frequency: " + frequency + " "
            )
            return
        }
        config?.let {
            // The portrait path hands off to showTips and returns before showTrack, the auto-hide
            // timer and the showQueued logic below.
            if (ScreenResolution.isBaseOnWidthType()) {
                showTips(it, src)
                Logger.info(tag, "expand 竖屏")
                return
            }

            val tipText = findTipText(it.guideText)
            val clickText = AllPayConfigUtils
                .replacePlaceholder(it.clickText, "%p", AllPayModMgr.price)

            if (tipText.isNullOrEmpty() || clickText.isEmpty()) {
                Logger.debug(tag, "expand text or clickText is null")
                return
            }

            // Only an autoHide of exactly true uses hideTime; false or null gives 0, which
            // schedules no auto-hide.
            val hideTime = if (it.autoHide == true) {
                it.hideTime
            } else {
                0
            }

            playBarView?.showTrack(tipText, clickText, reset)
            showCount++

            if (hideTime > 0) {
                // The callback collapses without force; collapse proceeds because autoHide is true
                // on this path.
                EventBus.getInstance().subscribeWithCode(hideTime, object : EventBus.Callback() {
                    override fun run() {
                        collapse(false, "autoHide hideTime: $hideTime")
                    }
                })
            }

            // While the now-playing page covers the bar, the exposure log is deferred through
            // showQueued instead of being sent now.
            if (isNowPlayingShowing) {
                showQueued = true
            } else {
                showQueued = false
                sendShowLog(getPageId(), getPagePath(), "playBarConfig")
            }
        } ?: Logger.warn(tag, "expand config is null")
    }

    /**
     * Returns an empty string when there is no top fragment; getPagePath follows the same rule.
     */
    private fun getPageId(): String {
        val topFragment = NavControllerProxy.getTopFragment() as BaseFragment?
        return  if (topFragment != null) {
            topFragment.pageId
        } else {
            ""
        }
    }

    private fun getPagePath(): String {
        val topFragment = NavControllerProxy.getTopFragment() as BaseFragment?
        return  if (topFragment != null) {
            topFragment.pagePath.generatePath()
        } else {
            ""
        }
    }

    /**
     * Picks the first entry whose inclusive minNum..maxNum range holds showCount. For example,
     * entries 0..1 and 2..5 with showCount 3 yield the second. The result is null when the list is
     * null or no entry matches.
     */
    private fun findTipText(guideText: List<TopGuideText>?): String? {
        val guideText =
            guideText?.firstOrNull { content -> showCount in content.minNum..content.maxNum }
        return guideText?.text
    }


    /**
     * Setting isTipsHidden makes the next HideNowPlaying showTips send a fresh exposure log.
     */
    private fun hidePlayBar() {
        containerLayout?.visibility = View.GONE
        isTipsHidden = true
    }

    /**
     * PLAYING, PAUSE and all other states map to start, pause and stop of the rotation. INIT and
     * STOP also reset the view and force a collapse without resetting it.
     */
    private fun onPlayStateChanged(newState: PlayProxy.Status?, music: Music?) {
        Logger.debug(
            tag,
            "IPlayStateChangedObserver_musicChanged state:" + newState + " music:" + music?.name
        )
        // PLAYING starts the rotation and PAUSE pauses it. Every other state, including null, stops
        // it.
        if (newState == PlayProxy.Status.PLAYING) {
            startPlayBar()
        } else if (newState == PlayProxy.Status.PAUSE) {
            pausePlayBar()
        } else {
            stopPlayBar()
        }

        if (newState == PlayProxy.Status.INIT || newState == PlayProxy.Status.STOP) {
            resetPlayBar()
            collapse(true, "onMusicChanged $newState", false)
        }
    }

    /**
     * Only the background transition calls this; showCount and playMusicNum restart from zero, so
     * frequency counting starts over.
     */
    private fun resetData(src: String) {
        Logger.debug(tag, "resetData src: $src")
        showCount = 0
        playMusicNum = 0
    }

    /**
     * On the now-playing page the bar is hidden and, in portrait, the tip container too. Elsewhere
     * the bar is restored and any queued exposure is flushed if the bar is still showing a tip. In
     * portrait, expand then reruns with the HideNowPlaying source when config is loaded.
     */
    private fun showOrHidePlayBar(className: String) {
        val f = NavControllerProxy.getTopFragment()
        Logger.debug(
            tag,
            "showOrHidePlayBar f: " + f + " className: " + className + " ,visibity " + playBarView?.visibility
        )
        if (className == NowPlayingFragment::class.java.name) {
            isNowPlayingShowing = true
            if (playBarView?.visibility == View.VISIBLE) {
                playBarView?.setBarVisibility(View.GONE)
                showQueued = true
            }
            if (ScreenResolution.isBaseOnWidthType()) {
                hidePlayBar()
                return
            }
        } else {
            isNowPlayingShowing = false
            if (playBarView?.visibility == View.GONE) {
                playBarView?.setBarVisibility(View.VISIBLE)
                if (playBarView?.isShowing() == true && showQueued) {
                    showQueued = false
                    sendShowLog(getPageId(), getPagePath(), "playBarConfig")
                }
            }
            if (!ScreenResolution.isBaseOnWidthType()) {
                return
            }

            if (config != null) {
                expand("HideNowPlaying")
            }
        }
    }

    /**
     * Runs only in portrait mode, called from expand after the shared guards have passed.
     */
    private fun showTips(config: PlayBarConfig, src: String) {
        Logger.debug(tag, "showTips isNowPlayingFragment: " + isNowPlayingShowing)

        //播放页不展示
        if (isNowPlayingShowing) {
            Logger.info(tag, "expand return 当前在播放页不展示文案")
            return
        }

        //当前配置可以在其他页面展示 1.播放歌曲和上次展示的数量一致 2.自动隐藏 这两个条件都命中 下次出现直接显示避免消失唤醒 自动拓展体验差
        if (lastShowTipsPlayNum == playMusicNum && config.autoHide == true) {
            Logger.info(tag, "expand lastShowTipsPlayNum: 播放歌曲未变化 并且自动隐藏")
            return
        }

        // The count is recorded before the texts are checked, so an attempt with empty text also
        // blocks a repeat at the same play count.
        lastShowTipsPlayNum = playMusicNum

        containerLayout?.visibility = View.VISIBLE

        val tipText = findTipText(config.guideText)
        val clickText = AllPayConfigUtils
            .replacePlaceholder(config.clickText, "%p", AllPayModMgr.price)

        if (tipText.isNullOrEmpty() || clickText.isEmpty()) {
            containerLayout?.visibility = View.GONE
            Logger.debug(tag, "showTips data null")
            return
        }

        val hideTime = if (config.autoHide == true) {
            config.hideTime
        } else {
            0
        }

        textView?.text = tipText
        clickTextView?.text = clickText
        showCount++

        if (hideTime > 0) {
            EventBus.getInstance().subscribeWithCode(hideTime, object : EventBus.Callback() {
                override fun run() {
                    hidePlayBar()
                }
            })
        }
        val payClick = config.click
        // The listener is replaced on each show, so it captures this show's click action and
        // clickText.
        clickLayout?.setOnClickListener {
            WebPayUtils.handlePayClick(payClick, KwH5Config.FromSrc.PAY_MODE_PLAY_BAR)
            sendClickLog(getPagePath(), getPageId(), "playBarConfig", clickText)

        }
        // Only the HideNowPlaying source logs exposure here, and only once per hidden-to-shown
        // cycle.
        if (src == "HideNowPlaying" && isTipsHidden) {
            isTipsHidden = false
            sendShowLog(getPageId(), getPagePath(), "playBarConfig")
        }
    }

    /**
     * A non-forced call is ignored only when autoHide is explicitly false; a null config or null
     * autoHide lets it proceed. Portrait hides the container, and the reset flag is used only in
     * landscape.
     */
    fun collapse(force: Boolean, src: String, reset: Boolean = true) {
        Logger.debug(tag, "collapse src: $src")

        if (config?.autoHide == false && !force) {
            Logger.debug(tag, "collapse return autoHide: false")
            return
        }
        if (ScreenResolution.isBaseOnWidthType()) {
            hidePlayBar()
            return
        } else {
            playBarView?.collapse(reset)
        }
    }

    /**
     * When getUserPayDetail returns null, config becomes null but maxShowNum and frequency keep
     * their previous values.
     */
    override fun loadConfigData(src: String) {
        Logger.debug(tag, "loadConfigData src: $src")
        config = AllPayConfigUtils.getUserPayDetail()
        config?.let {
            maxShowNum = it.maxShowNum
            frequency = it.frequency
        }
    }

    /**
     * Any disqualifying condition force-collapses the tip and leaves the track uncounted;
     * otherwise the count rises before expand, so the frequency check sees the new value.
     */
    override fun onMusicChanged(music: Music?) {
        Logger.debug(
            tag,
            "IPlayControlObserver_RealPlay music: " + music?.canPlayFluent() + ",isStar:" + isVip()
        )
        if (!AppActivityManager.getInstance().isInForeground
            || music == null
            || music.canPlayFluent()
            || isVip()
        ) {
            collapse(true, "notifyRealPlay")
            return
        }
        playMusicNum++
        expand("notifyRealPlay")
    }

    /**
     * Collapses first, then reloads config and zeroes both counters, so the following expand
     * judges the new strategy from a fresh count.
     */
    override fun notifyStrategyChanged() {
        collapse(true, "notifyStrategyChanged", false)
        loadConfigData("notifyStrategyChanged")
        showCount = 0
        playMusicNum = 0
        expand("notifyStrategyChanged", false)
    }

    /**
     * Stops the cover rotation and unregisters the listener, so the navigation proxy no longer calls
     * into this controller.
     */
    override fun release() {
        playBarView?.stopRotation()
        NavControllerProxy.removeDestinationListener(destinationListener)
        super.release()
    }

    /**
     * 设置封面，无本地封面时使用默认封面
     */
    fun setImageCover() {
        // A local path is used when present; the URL is only logged, and an empty string is passed
        // when there is no cover info or no local path.
        PlayerCoverManager.getCoverInfo()?.let {
            Logger.debug(
                tag,
                "setImageCover localPath: " + it.localPath + ",url: " + it.url + " "
            )
            val localPath = it.localPath
            if (localPath != null) {
                playBarView?.setCoverUrl(localPath)
                return
            }
        }
        playBarView?.setCoverUrl("")
    }

    /**
     * Returns without updating when the remote service is not connected; a negative position is
     * clamped to 0 before it reaches the bar.
     */
    fun updateProgress(position: Float) {
        if (!ServiceForegroundHelper.isRemoteConnected()) {
            return
        }
        player?.let {
            val bufferedPosition = player.duration
            val duration = player.duration
            val mediaBuff = min(bufferedPosition.toFloat(), duration.toFloat())
            val positionValue = max(position, 0f)
            playBarView?.setProgress(positionValue, mediaBuff)
        }
    }

    /**
     * The button reads config when clicked, so it uses the latest loaded config; nothing happens
     * when config or its click is null, and a null clickText is logged as empty.
     */
    private fun initPlayBarListener() {
        playBarView?.setListener(object : PlayBar.Listener {
            override fun onButtonClick() {
                config?.let { config ->
                    config.click?.apply {
                        WebPayUtils.handlePayClick(this, KwH5Config.FromSrc.PAY_MODE_PLAY_BAR)
                        sendClickLog(getPagePath(), getPageId(), "playBarConfig", config.clickText ?: "")
                    }
                }
            }

            // Without a current track it only shows a toast. Otherwise isVpMainTab chooses between
            // pushing NowPlayingFragment and replacing the current destination with it.
            override fun onCoverClick() {
                Logger.debug(tag, "onCircleImageClicked")
                if (player?.currentMusic == null) {
                    ToastUtils.postShow("请选择歌曲播放")
                    return
                }
                if (NavRuntimeConf.isVpMainTab) {
                    NavControllerProxy.navigateTo(NowPlayingFragment::class.java)
                } else {
                    NavControllerProxy.navigateReplace(NowPlayingFragment::class.java, true, false)
                }
                StatReporter.logTabClick(
                    "MusicPlaying", "歌曲播放页"
                )
            }
        })
    }

    /**
     * The three collectors run in the activity's lifecycleScope; launchWhenStarted suspends them
     * while the activity is below STARTED, and the scope ends them when it is destroyed.
     */
    private fun registerPlayStateChange(activity: FragmentActivity?) {
        activity?.lifecycleScope?.launchWhenStarted {
            launch {
                PlayStateManager.playingMusicFlow.collect {
                    onPlayStateChanged(it.playStatus, it.music)
                }
            }
            launch {
                PlayStateManager.progressStateFlow.collect {
                    updateProgress(it.playPos.toFloat())
                }
            }
            launch {
                PlayerCoverManager.localCoverFlow.collect {
                    setImageCover()
                }
            }
        }
    }

    override fun getLogTag(): String = tag

    fun startPlayBar() {
        playBarView?.startRotation()
    }

    fun pausePlayBar() {
        playBarView?.pauseRotation()
    }

    fun stopPlayBar() {
        playBarView?.stopRotation()
    }

    fun resetPlayBar() {
        playBarView?.resetView()
    }

    fun isPlayBarVisible(): Boolean {
        return playBarView?.visibility == View.VISIBLE
    }

    override fun notifySkinChanged() {
        playBarView?.updateSkinColors()
    }

    /**
     * Only the move to the background resets counters; coming back to the foreground does not call
     * expand by itself.
     */
    override fun onAppForegroundChanged(isForeground: Boolean) {
        if (!isForeground) {
            resetData("isForeground")
        }
    }
}
