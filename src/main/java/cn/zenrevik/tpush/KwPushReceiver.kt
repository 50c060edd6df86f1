/*
 * Receives push messages and turns their JSON payloads into app actions: refreshing user and VIP
 * state, requesting payment info, or clearing cached directories. The payload handler passes the
 * raw string to handleAction, which picks one branch by comparing fields against SocketAction
 * values. The token callback only logs, and the four notification callbacks do nothing.
 */
package cn.zenrevik.tpush

import logging.Logger2
import app.startup.ClearCacheExecutor
import app.user.UserInfoHelper
import cn.zenrevik.autolite.util.QualityAnimationUtils
import cn.zenrevik.pay.AllPayModMgr
import cn.zenrevik.pay.AllPayRequestUserType
import com.lordaren.push.push.bean.NotificationMessage
import com.lordaren.push.push.bean.PayloadMessage
import com.lordaren.push.push.component.receiver.TMEPushReceiver
import org.json.JSONObject

class KwPushReceiver: TMEPushReceiver() {

    private val tag = "KwPushReceiver"
    override fun f(message: PayloadMessage?) {
        // Null messages or null payloads are ignored. The payload is logged only after
        // handleAction returns, so a parse failure skips the log.
        message?.payload?.let {
            handleAction(it)
            Logger2.log(tag, "onPayloadMessageReceived: $it")
        }
    }

    override fun a(token: String?) {
        Logger2.log(tag, "onDeviceRegistered: $token")
    }

    override fun b(msg: NotificationMessage?) {}
    override fun c(msg: NotificationMessage?) {}
    override fun d(msg: NotificationMessage?) {}
    override fun e(msg: NotificationMessage?) {}

    private fun handleAction(data: String) {
        Logger2.log(tag, "handleAction: $data")
        // JSONObject throws JSONException for a payload that is not a JSON object, and the
        // exception propagates out of f.
        val dataJson = JSONObject(data)
        val action = dataJson.optString("action")
        val sysPushType = dataJson.optString("sysPushType")

        // action is checked before sysPushType, so a payload whose action matches REFRESH_VIP or
        // REFRESH_ALL_PAY never reaches the cache branch. Missing fields read as empty strings and
        // match nothing.
        if(action == SocketAction.REFRESH_VIP.value) {
            UserInfoHelper.refreshUserInfo()
            QualityAnimationUtils.clearData("vip_state_change")
        }else if( action == SocketAction.REFRESH_ALL_PAY.value) {
            AllPayModMgr.requestUserInfo(AllPayRequestUserType.TYPE_SOCKET)
        }else if(sysPushType == SocketAction.CLEAR_CACHE.value){
            val dataValue = dataJson.optJSONObject("data")
            // Without a data object nothing is cleared. Inside it, a missing verId becomes -1, and
            // a missing prod or plat becomes an empty string.
            dataValue?.let{
                val verId = it.optInt("verId", -1)
                val prod = it.optString("prod", "")
                val plat = it.optString("plat", "")
                val dirList = ArrayList<String>()

                // A missing dirs array leaves the list empty. For example, sysPushType CLEAR_CACHE
                // with data {"verId":3,"dirs":["a","b"]} calls execute with CLEAR_CACHE, 3, empty
                // prod, [a, b] and empty plat.
                it.optJSONArray("dirs")?.let { dirs ->
                    val len = dirs.length()
                    for (i in 0 until len) {
                        val dirName = dirs.optString(i, "")
                        dirList.add(dirName)
                    }
                }
                ClearCacheExecutor.execute(sysPushType, verId, prod, dirList, plat)
            }

        }
    }

    /**
     *App侧 Socket动作枚举
     * @property value String 动作名
     */
    enum class SocketAction(val value: String){
        /** 更新Vip数据 */
        REFRESH_VIP("refreshVip"),
        /**全部支付的Socket透传 */
        REFRESH_ALL_PAY("refreshAllPay"),
        /** 清理缓存*/
        CLEAR_CACHE("CLEAR_CACHE")
    }

}
