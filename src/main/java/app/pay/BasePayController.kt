/*
 * Base for pay-promotion controllers. When constructed it subscribes to user, skin, foreground,
 * pay-config and play-control events, and turns each one into a hook that a subclass overrides.
 * Pay-config callbacks log under the subclass's getLogTag and route to loadConfigData,
 * notifyStrategyChanged, onBase64Loaded, onTimingStatus or onTimerTick, while skin changes route
 * to notifySkinChanged. The vip flag mirrors whether the current track has isStar equal to 1: it
 * is seeded from the player at construction and refreshed when a track is prepared or fails to
 * play. The owner must call release to detach every subscription made in init.
 */
package app.pay

import app.allpay.AllPayClick
import observers.AllPayObserver as AllPayListener
import x.ThemeColors
import app.imageloader.ImageLoaderHelper
import app.listener2.NoOpKaraokeListener
import logging.Logger2
import events.EventKind
import events.EventBus as MessageManager
import player.PlayerManager
import app.servicelog.LogReporter
import skin.SkinManager
import skin.SkinObserver as SkinListener
import app.stats3.StatReporter
import app.user2.UserManager
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.log.sevicelevel.bean.PageLogExt
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.pay.AllPayRequestUserType
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils
import cn.zenrevik.service.PlayDelegate

abstract class BasePayController : AllPayListener, UserManager.UserListener {

    /**
     * True when the current track has isStar equal to 1; it is set in init, by the play listener
     * and through setVip.
     */
    private var vip = false
    /**
     * Image request manager bound to the application context, used by subclasses to load remote
     * icons into their views.
     */
    val manager = ImageLoaderHelper.getRequestManager(KwApp.getAppContext())

    // 监听播放
    private val playListener = object : NoOpKaraokeListener() {
        // Updates vip only for a non-null track, but calls onMusicChanged even when music is null,
        // so overrides must accept null.
        override fun onMusicPrepared(music: Music?) {
            music?.let {
                setVip(music.isStar == 1)
            }
            onMusicChanged(music)
        }

        // The error code is ignored and the track is re-read from PlayerManager; when no track is
        // current, neither vip nor any hook is touched.
        override fun onPlayFailed(errorCode: PlayDelegate.ErrorCode?) {
            val music = PlayerManager.getInstance().currentMusic
            music?.let {
                setVip(music.isStar == 1)
                onPlayMusicChanged(music)
            }
        }
    }

    // 监听进后台
    private val activityListener = object : AppActivityManager.ForegroundListener {
        // Both flags are true, so entering and leaving the foreground both reach
        // onAppForegroundChanged.
        override fun wantsForegroundEvents(): Boolean = true

        override fun wantsBackgroundEvents(): Boolean = true

        override fun onForegroundChanged(newForeground: Boolean) {
            onAppForegroundChanged(newForeground)
        }
    }

    // 监听皮肤
    private val eventListener = SkinListener { state, skinItem ->
        notifySkinChanged()
    }



    /**
     * 判断换肤配置是否生效
     */
    open fun isSkinEnabled(): Boolean {
        // Returns only the night-mode flag from KwSkinManager; subclasses may override it.
        return KwSkinManager.isNightMode()
    }

    /**
     * 重新请求配置接口
     */
    abstract fun loadConfigData(source: String)

    /**
     * 配置图片下载完成
     */
    open fun onBase64Loaded() {

    }

    /**
     * 播放出错时通知当前音乐
     */
    open fun onPlayMusicChanged(music: Music) {

    }

    /**
     * 切换音乐通知
     */
    open fun onMusicChanged(music: Music?) {

    }

    /**
     * 更新皮肤变化，调用该方法先判断资源后，若确认是自定义皮肤，则调用loadConfigData方法否则更新默认资源
     */
    abstract fun notifySkinChanged()

    /**
     * 更新策略，调用该方法一般区分不同条目视图后，更新
     */
    abstract fun notifyStrategyChanged()

    fun isVip(): Boolean {
        return vip
    }

    fun setVip(vip: Boolean) {
        this.vip = vip
    }

    /**
     * Detaches the same five subscriptions that init attached, with the same keys, so the owner
     * must call it to undo everything init registered.
     */
    open fun release() {
        UserManager.removeListener(this)
        SkinManager.getInstance().removeListener(eventListener)
        AppActivityManager.getInstance().removeListener(activityListener)
        MessageManager.getInstance().detach(ThemeColors.instance.getToken0(), this)
        MessageManager.getInstance().detach(EventKind.PLAY_CONTROL, playListener)
    }

    /**
     * Declared after all listener fields, so they already exist when attached; it runs before any
     * subclass property or init block, so subclass state is not yet set while it executes.
     */
    init {
        val music = PlayerManager.getInstance().currentMusic
        if (music != null) {
            // Seeds vip from the track already loaded, so isVip is correct before any play event
            // arrives.
            vip = music.isStar == 1
        }
        // 订阅监听
        UserManager.addListener(this)
        SkinManager.getInstance().addListener(eventListener)
        AppActivityManager.getInstance().addListener(activityListener)
        MessageManager.getInstance().attach(ThemeColors.instance.getToken0(), this)
        MessageManager.getInstance().attach(EventKind.PLAY_CONTROL, playListener)
    }



    open fun onAppForegroundChanged(newForeground: Boolean) {

    }

    open fun onTimerTick() {

    }

    open fun onTimingStatus(timingStatus: String) {

    }

    fun sendClickLog(
        pagePath: String?,
        pageName: String?,
        elemId: String,
        content: String
    ) {
        // Both page path and name must be non-empty; otherwise the click is logged under HomeTab
        // and 推荐页 with a warning, e.g. (null, "x", id, c) is attributed to HomeTab.
        if (!pagePath.isNullOrEmpty() && !pageName.isNullOrEmpty()) {
            Logger2.info("商业化日志", "sendClickLog:$elemId")
            StatReporter.logElemContent(pagePath, pageName, elemId, content)
            return
        }
        Logger2.warn("商业化日志", "sendClickLog pageName or pagePath is null:$elemId")
        StatReporter.logElemContent("HomeTab", "推荐页", elemId, content)
    }

    fun sendShowLog(pagePath: String?, pageName: String?, elemId: String) {
        if (!pagePath.isNullOrEmpty() && !pageName.isNullOrEmpty()) {
            Logger2.info("商业化日志", "sendShowLog:$elemId")
            // reportPageExtFull takes the page name before the path, and the fallback keeps that
            // order with 推荐页 then HomeTab.
            LogReporter.reportPageExtFull(
                PageLogExt.LogType.PageIn,
                pageName,
                pagePath,
                elemId,
                "",
                0
            )
            return
        }
        Logger2.warn("商业化日志", "sendShowLog pageName or pagePath is null:$elemId")
        LogReporter.reportPageExtFull(
            PageLogExt.LogType.PageIn,
            "推荐页",
            "HomeTab",
            elemId,
            "",
            0
        )
    }

    override fun onBase64LoadSuccess() {
        Logger2.info(getLogTag(), "onBase64LoadSuccess")
        onBase64Loaded()
    }

    /**
     * Any refresh type triggers a full reload; the type is only logged.
     */
    override fun onRefreshConfig(type: AllPayRequestUserType) {
        Logger2.info(getLogTag(), "onRefreshConfig type:" + type.label)
        loadConfigData("onRefreshConfig")
    }

    override fun onStrategyChanged() {
        Logger2.info(getLogTag(), "onStrategyChanged")
        notifyStrategyChanged()
    }

    override fun onTimingStatusChanged(timingStatus: String) {
        Logger2.info(getLogTag(), "onTimingStatusChanged")
        onTimingStatus(timingStatus)
    }

    fun jumpToWeb(click: AllPayClick?, fromSrc: KwH5Config.FromSrc) {
        Logger2.info(getLogTag(), "jumpToWeb fromSrc:" + fromSrc.value)
        // A null click is still logged, but nothing is opened.
        click?.let {
            WebPayUtils.handlePayClick(click, fromSrc)
        }
    }

    abstract fun getLogTag(): String


    /**
     * These user callbacks only defer to the interface defaults, so nothing here changes vip on
     * vip updates, user updates, login or logout.
     */
    override fun onVipUpdated() {
        super.onVipUpdated()
    }

    override fun onUserUpdated() {
        super.onUserUpdated()
    }

    override fun onLogin(success: Boolean, userId: String?, userName: String?) {
        super.onLogin(success, userId, userName)
    }

    override fun onLogout(success: Boolean, userId: String?, reason: Int) {
        super.onLogout(success, userId, reason)
    }

    /**
     * Forwards the pay timer to the onTimerTick hook.
     */
    override fun onTimer() {
        onTimerTick()
    }
}
