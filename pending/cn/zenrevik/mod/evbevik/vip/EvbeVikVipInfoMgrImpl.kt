/*
 * Keeps the logged-in user's VIP state in memory and mirrors it in ConfigManager's "vip" group as
 * a VIP flag, an end time and the owning uid. readLocal restores the cache from storage when the
 * login uid changes. loadVipUserInfos replaces any running EvbeVikGetVipInfoTask and runs a new
 * one on the NET pool. On completion it caches, persists and announces the result to VipObserver
 * through EventBus. Cache, current uid and current task are changed inside main-thread blocks or
 * in task callbacks that the task posts to the main thread.
 */
package cn.zenrevik.mod.evbevik.vip

import android.text.TextUtils
import androidx.annotation.MainThread
import cn.zenrevik.application.App
import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.MainThreadUtils
import app.config.ConfigManager
import events.EventBus
import events.EventKind
import app.listener.VipCallback
import logging.Logger2
import observer.VipObserver
import app.userinfo.VipManagerProvider

/**
 * 此处负责vip 本地 网络 获取 等
 */
object EvbeVikVipInfoMgrImpl {

    /**
     * Set from a fetch result or restored by readLocal. isVip passes it through filterVip, so info
     * of any other type or category, or info that is not isValid, counts as not VIP.
     */
    private var cachedVipInfo: VipUserInfo? = null // 外部"获取VIP接口返回" 内部判断vip 返回
    /**
     * Last uid handled by readLocal, which returns early when the login uid equals it ignoring
     * case. Stored data is therefore restored once per uid change.
     */
    private var currentUid = "TEXT" // 当前用户id
    /**
     * The task in flight. It is set to null on cancel and in every callback the task delivers.
     */
    private var currentTask: EvbeVikGetVipInfoTask? = null

    /**
     * Reads the cache directly without posting. filterVip turns null or mismatching info into
     * VipUserInfo.empty(), so the result is true only for cached info of type "vip" with the
     * expected category that is also isValid.
     */
    @JvmStatic
    fun isVip(): Boolean = filterVip(cachedVipInfo).isValid()

    // 只保留有效的听书vip信息, 否则返回空信息
    private fun filterVip(vipInfo: VipUserInfo?): VipUserInfo =
            vipInfo?.takeIf { "vip" == it.type && "CATEGRAY_VIP_TINGSHU" == it.category && it.isValid() } ?: VipUserInfo.empty()


    @JvmStatic
    fun onLoginOut() {
        cancel()
        clearInfos("onLoginOut")
    }

    // 清除缓存信息
    private fun clearInfos(msg: String) {
        MainThreadUtils.runOnMainThread {
            // These are the same defaults readLocal uses when reading the keys back (false, -1,
            // ""), so after a clear readLocal finds no VIP and no matching uid.
            ConfigManager.putBoolean("vip", "key_is_ts_vip", false, false)
            ConfigManager.putLong("vip", "key_vip_ts_end_time", -1L, false)
            ConfigManager.putString("vip", "key_ts_vip_cur_uid", "", false)
            cachedVipInfo = null
            Logger2.debug("EvbeVikVipInfoMgrImpl", "[clearInfos] msg:$msg")
        }
    }

    // 取消正在进行的网络任务
    @JvmStatic
    fun cancel() {
        MainThreadUtils.runOnMainThread {
            currentTask?.cancel()
            currentTask = null
        }
    }

    // 获取网络上的 vip信息
    @JvmStatic
    fun loadVipUserInfos(callback: ((Boolean) -> Unit)?) {
        MainThreadUtils.runOnMainThread {
            // Only one task is ever held in currentTask. Cancelling the old one makes its
            // onVipInfoGetCanceled send false to the callback that started it.
            cancel() // 取消已有网络异步任务

            val userInfo = VipManagerProvider.getInstance().getUserInfo()
            val uid = userInfo?.getUid()?.toString() ?: "0"
            val token = userInfo?.getToken() ?: ""
            // With no user info, the uid becomes "0". In that case no task starts and this call's
            // callback is never invoked.
            if (TextUtils.isEmpty(uid) || "0" == uid) {
                Logger2.debug("EvbeVikVipInfoMgrImpl", "EvbeVikVipMgr uid  is null return")
                return@runOnMainThread
            }
            currentTask = EvbeVikGetVipInfoTask(uid, token, object : VipCallback {
                override fun onVipInfoGetComplete(uid: String?, token: String?, vipUserInfos: List<VipUserInfo>?) {
                    try {
                        currentTask = null
                        // The login may have changed while the request ran. A result for another
                        // uid is dropped without caching, but the finally block still sends true.
                        if (!isCurrentUid(uid)) {
                            Logger2.info("EvbeVikVipInfoMgrImpl", "EvbeVikVipMgr:vip result != cur request uid")
                            return
                        }
                        if (vipUserInfos.isNullOrEmpty()) {
                            Logger2.info("EvbeVikVipInfoMgrImpl", "EvbeVikVipMgr:http-fail-vipUserInfos is null isMainProcess:${App.isMainProcess}")
                            // Observers receive error code 3 when the task reports success with no
                            // info.
                            notifyError(3, "onVipInfoGetComplete-vipUserInfos is null")
                            return
                        }
                        // The task always sends a singleton list, so the first element is the
                        // whole result.
                        val vipInfo = vipUserInfos.get(0)
                        cachedVipInfo = vipInfo
                        save2Local(uid, vipInfo)
                        notifyVipInfo(vipInfo)
                        Logger2.info("EvbeVikVipInfoMgrImpl", "EvbeVikVipMgr:http-result-isVIP:${isVip()} isMainProcess:${App.isMainProcess}")
                    } finally {
                        // Because the callback sits in finally, true means the request completed,
                        // not that the user is VIP. It is sent even after a uid mismatch or an
                        // empty list.
                        MainThreadUtils.runOnMainThread {
                            callback?.invoke(true)
                        }
                    }
                }

                override fun onVipInfoGetCanceled(id: String?, token: String?) {
                    MainThreadUtils.runOnMainThread {
                        callback?.invoke(false)
                        currentTask = null
                    }
                }

                override fun onVipInfoGetFaild(id: String?, token: String?) {
                    MainThreadUtils.runOnMainThread {
                        callback?.invoke(false)
                        currentTask = null
                    }
                }

                // Returns false when login status is 0 or there is no user info. Otherwise it
                // compares the user's uid, as a string, with the uid the request was made for.
                private fun isCurrentUid(uid: String?): Boolean {
                    val userInfo = VipManagerProvider.getInstance().getUserInfo()
                    Logger2.info("EvbeVikVipInfoMgrImpl", "isCurUid-vipRequestLoginUid:$uid nowUid:${userInfo?.getUid() ?: 0L}")
                    if (VipManagerProvider.getInstance().getLoginStatus() == 0) {
                        return false
                    }
                    if (userInfo != null) {
                        return userInfo.getUid().toString() == uid
                    }
                    return false
                }

            })
            // Callbacks come back on the main thread, so their writes to currentTask do not race
            // with the assignment above.
            KwThreadPool.execute(KwThreadPool.JobType.NET, currentTask)
        }
    }


    // 从本地缓存读取
    @JvmStatic
    fun readLocal() {
        MainThreadUtils.runOnMainThread {
            //localVipUid="key_ts_vip_cur_uid", 用户id 从本地取出
            val localVipUid = ConfigManager.getString("vip", "key_ts_vip_cur_uid", "")
            val loginUid = VipManagerProvider.getInstance().getUserInfo()?.let { it.getUid().toString() } ?: "0"
            // Repeated calls for the same login do nothing. The "TEXT" start value lets the first
            // call for a real uid go on.
            if (currentUid.equals(loginUid, true)) {
                Logger2.debug("EvbeVikVipInfoMgrImpl", "[readLocal] haveReadLocalNowUid:" + currentUid + " return")
                return@runOnMainThread
            }
            currentUid = loginUid
            if (TextUtils.isEmpty(loginUid) || "0".equals(loginUid, true)) {
                clearInfos("readLocal- no loginUid ")
                return@runOnMainThread
            }
            // Stored data that belongs to a different uid is wiped instead of being applied to the
            // current user.
            if (!localVipUid.equals(loginUid, true)) { // uid 不一样
                clearInfos("readLocal- loginUid != localVipUid ")
                return@runOnMainThread
            }
            if (ConfigManager.getBooleanDefault("vip", "key_is_ts_vip", false)) {
                val localEndTime = ConfigManager.getLong("vip", "key_vip_ts_end_time", -1L)
                val systemMs = App.getTimeStampMs()
                Logger2.info("EvbeVikVipInfoMgrImpl", "readLocal-isTSVip-localEndTime:" + localEndTime + " systemMs:" + systemMs)
                // For example, an end of 1000000 and a current time of 400000 give 600000 > 0, so
                // the cache is rebuilt. If the end time has passed, nothing is restored.
                if (localEndTime - systemMs > 0) { // 有效期内
                    val vipInfo = VipUserInfo()
                    vipInfo.type = "vip"
                    vipInfo.category = "CATEGRAY_VIP_TINGSHU"
                    // timestamp is set to the time of the check, while endTime keeps the stored
                    // value.
                    vipInfo.timestamp = systemMs
                    vipInfo.endTime = localEndTime
                    cachedVipInfo = vipInfo
                }
            }
        }
    }

    // 本地缓存vip及用户id
    @MainThread
    private fun save2Local(uid: String?, vipInfo: VipUserInfo?) {
        MainThreadUtils.runOnMainThread {
            // No storage is written for an empty uid or "0", so readLocal can never match such a
            // uid.
            if (TextUtils.isEmpty(uid) || "0" == uid) {
                Logger2.debug("EvbeVikVipInfoMgrImpl", "[save2Local] loginUid  is null return")
                return@runOnMainThread
            }
            vipInfo?.let {
                // The same filter as isVip is applied. Only an active VIP is written with its end
                // time and uid, and any other info reaches clearInfos below.
                val tsVipInfo = filterVip(it)
                if (tsVipInfo.isValid()) {
                    Logger2.info("EvbeVikVipInfoMgrImpl", "save2Local isVip true")
                    ConfigManager.putBoolean("vip", "key_is_ts_vip", true, false)
                    ConfigManager.putLong("vip", "key_vip_ts_end_time", tsVipInfo.endTime, false)
                    ConfigManager.putString("vip", "key_ts_vip_cur_uid", uid, false)
                    return@runOnMainThread
                }
            } ?: let {
                // A null vipInfo also wipes storage, and the return skips the second clear below.
                clearInfos("save2Local-vipInfo is null")
                return@runOnMainThread
            }
            clearInfos("save2Local-notVip")
        }
    }

    // 通知所有 VipObserver
    private fun notifyVipInfo(info: VipUserInfo) {
        // The posted callback passes info to its observer's onVipInfoLoaded when that observer is
        // non-null.
        EventBus.getInstance().subscribe(EventKind.KIND_UI, VipInfoNotifyTask(info))
    }

    // 通知所有 VipObserver
    private fun notifyError(error: Int, msg: String) {
        // The posted callback passes the error code and message to its observer's onVipError when
        // that observer is non-null.
        EventBus.getInstance().subscribe(EventKind.KIND_UI, ErrorNotifyTask(error, msg))
    }


    private class VipInfoNotifyTask(private val info: VipUserInfo) : EventBus.TypedCallback<VipObserver>() {
        override fun call() {
            observer?.onVipInfoLoaded(info)
        }
    }

    private class ErrorNotifyTask(private val error: Int, private val msg: String) : EventBus.TypedCallback<VipObserver>() {
        override fun call() {
            observer?.onVipError(error, msg)
        }
    }


}
