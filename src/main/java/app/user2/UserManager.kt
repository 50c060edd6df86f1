/*
 * Bridges user account and VIP events from the EventBus to the app's own UserListener list and to
 * follow-up work such as push, sound quality, skin and player style. registerObservers attaches
 * userObserver and vipObserver; until it runs, no event reaches them or any listener. Login and
 * logout events are passed on to listeners, with setup or cleanup before or after. VIP list events
 * notify listeners and can replay playback. It also answers account queries straight from
 * UserInfoHelper. getVipType derives a VIP type from the end times of the VIP entries.
 */
package app.user2

import app.display2.QualityUtils
import app.listener2.NoOpUserListener
import app.listener2.NoOpVipListener
import logging.Logger2
import app.model.NamePair
import app.push3.PushManager
import app.user.UserInfoHelper
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.user.endVipType
import cn.zenrevik.autolite.util.QualityAnimationUtils
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.AllPayRequestUserType
import events.EventBus
import events.EventKind

object UserManager {
    private val TAG: String = "KwUserMgrImpl"

    fun getTag(): String {
        return TAG
    }

    /**
     * These queries read UserInfoHelper on each call; nothing is cached in this object.
     */
    fun isLoginPending(): Boolean = UserInfoHelper.isLoginPending()

    fun isPartnerUser(): Boolean = UserInfoHelper.isPartnerUser()

    fun isVipUser(): Boolean = UserInfoHelper.isBound()

    fun getVipUserInfos(): MutableList<VipUserInfo>? {
        return UserInfoHelper.getVipUserInfos()
    }

    fun getVipTags(): MutableList<String?>? {
        // Tags, and items below, come from the first VIP entry only; a null or empty list gives
        // null.
        return UserInfoHelper.getVipUserInfos()?.firstOrNull()?.tags
    }

    fun getVipItems(): List<NamePair>? {
        return UserInfoHelper.getVipUserInfos()?.firstOrNull()?.items
    }

    /**
     * Listeners are notified in registration order; addListener rejects one already present by
     * equality.
     */
    private val listeners = ArrayList<UserListener>()

    interface UserListener {
        // Empty default bodies let a listener override only the events it needs.
        fun onLogin(success: Boolean, message: String?, errType: String?) {}
        fun onLogout(success: Boolean, message: String?, code: Int) {}
        fun onUserUpdated() {}
        fun onVipUpdated() {}
    }

    fun addListener(listener: UserListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: UserListener) {
        listeners.remove(listener)
    }

    // Each notice walks a copy: a listener may add or remove listeners while it is told (a pay
    // controller created by a logout's screen change registers itself).
    private fun notifyLogin(success: Boolean, message: String?, errType: String?) {
        listeners.toList().forEach { it.onLogin(success, message, errType) }
    }

    private fun notifyLogout(success: Boolean, message: String?, code: Int) {
        listeners.toList().forEach { it.onLogout(success, message, code) }
    }

    private fun notifyUserUpdated() {
        listeners.toList().forEach { it.onUserUpdated() }
    }

    private fun notifyVipUpdated() {
        listeners.toList().forEach { it.onVipUpdated() }
    }

    /**
     * Written by updateVipEndTimes and read only by getVipType.
     */
    private var svipEndTime: Long = 0
    private var carVipEndTime: Long = 0
    fun getVipType(): endVipType? {
        // The cached end times are cleared on every call. A null list or a missing category
        // leaves the end time at 0.
        updateVipEndTimes()
        Logger2.info(
            TAG,
            "getEenVipType svipEndTime:" + svipEndTime + " carVipEndTime:" + carVipEndTime,
        )
        // Car VIP must end more than 300000 after super VIP: svip 0 and car 400000 give CAR_VIP;
        // svip 1000 and car 200000 give SUPER_VIP; svip 0 and car 200000 give null.
        if (carVipEndTime - svipEndTime > 300000) {
            return endVipType.CAR_VIP
        } else if (svipEndTime > 0) {
            return endVipType.SUPER_VIP
        }
        return null
    }

    private fun updateVipEndTimes() {
        svipEndTime = 0
        carVipEndTime = 0
        val list = getVipUserInfos() ?: return
        // If a category appears more than once, the last entry in the list wins; other categories
        // are ignored.
        for (vipsuInfo in list) {
            if (vipsuInfo.category == "CATEGRAY_SUPER_VIP") {
                svipEndTime = vipsuInfo.endTime
            } else if (vipsuInfo.category == "CARPLAY_VIP") {
                carVipEndTime = vipsuInfo.endTime
            }
        }
    }
    private val userObserver = object : NoOpUserListener() {
        override fun onLoginStatusChanged(isLogin: Boolean, reason: String) {
            Logger2.info(TAG, "IUserInfoMgrObserver_OnUserStatusChange: $isLogin  $reason")
            // Pay user info is requested only for a login with reason "online"; every status
            // change still revalidates skin and player style.
            if (isLogin && "online" == reason) {
                AllPayModMgr.requestUserInfo(AllPayRequestUserType.TYPE_LOGIN_CHANGE)
            }
            KwSkinManager.ensureValidSkin()
            KwPlayerStyleManager.validateCurrentStyle()
        }

        override fun onLogin(success: Boolean, message: String?, errType: String?) {
            Logger2.info(TAG, "IUserInfoMgrObserver_OnLogin retErrtype:$errType")
            // Listeners are told the login result before PushManager.init runs.
            notifyLogin(success, message, errType)
            PushManager.init()
        }

        override fun onLogout(result: Boolean, msg: String, status: Int) {
            Logger2.info(TAG, "IUserInfoMgrObserver_OnLogout")
            // Quality is reset before listeners hear of the logout, so they observe the default
            // quality.
            QualityUtils.resetToDefaultQuality()
            notifyLogout(result, msg, status)
            PushManager.logout()
            QualityAnimationUtils.registerDateObserver()
            QualityAnimationUtils.clearData("logout")
            KwSkinManager.ensureValidSkin()
            KwPlayerStyleManager.validateCurrentStyle()
        }
    }

    private val vipObserver = object : NoOpVipListener() {
        override fun onVipListRefresh() {
            notifyUserUpdated()
            // Replays only when the app is in the foreground or already playing, so a background
            // idle app does not start playback.
            if (AppActivityManager.getInstance().isInForeground || KwPlayController.isPlaying()) {
                KwPlayController.replay()
            }
            KwSkinManager.ensureValidSkin()
            KwPlayerStyleManager.validateCurrentStyle()
        }

        override fun onVipListEmpty() {
            // An empty VIP list sends onVipUpdated, not onUserUpdated as the other two VIP events
            // do.
            notifyVipUpdated()
        }

        override fun onVipListLoaded(userInfo: List<VipUserInfo>) {
            // Keeps the base class handling of the loaded list, then tells listeners the user
            // changed.
            super.onVipListLoaded(userInfo)
            notifyUserUpdated()
        }
    }

    fun registerObservers() {
        EventBus.getInstance().attach(EventKind.OBSERVER_USER_INFO, userObserver)
        EventBus.getInstance().attach(EventKind.OBSERVER_VIP, vipObserver)
    }
}
