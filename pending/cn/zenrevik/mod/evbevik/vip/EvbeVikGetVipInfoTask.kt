/*
 * Fetches the current user's VIP record over HTTP on a worker thread, turns the JSON reply into
 * one VipUserInfo, and reports the outcome to the VipCallback on the main thread. The
 * AtomicBoolean running flag is the only shared state. It is checked before the request, after it,
 * and again inside every posted main-thread block, so once cancel() has run no complete or failed
 * callback reaches the listener. cancel() itself sends the canceled callback at most once.
 */
package cn.zenrevik.mod.evbevik.vip

import cn.zenrevik.base.bean.VipUserInfo
import cn.zenrevik.base.util.UrlManagerUtils
import cn.zenrevik.base.util.ApiUrls
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.base.util.StringUtils
import app.listener.VipCallback
import logging.Logger2
import app.network.HttpSessionWrapper
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

class EvbeVikGetVipInfoTask(private val uid: String?, private val token: String?, private val listener: VipCallback) : Runnable {

    private val tag = EvbeVikGetVipInfoTask::class.java.getSimpleName()
    /**
     * Starts true; only cancel() turns it false, and isCancelled reads its negation.
     */
    private val running = AtomicBoolean(true)

    override fun run() {
        if (isCancelled) {
            return
        }
        var urlStr = UrlManagerUtils.getVipUrl()
        Logger2.debug(tag, "urlStr:$urlStr")
        val session = HttpSessionWrapper()
        // A request that exceeds 10000 ms ends up on the failure path.
        session.setTimeout(10000L)
        val httpResult = session.get(urlStr)
        // The request blocks, so cancellation is checked again to drop a result that arrives after
        // cancel().
        if (isCancelled) {
            return
        }
        if (httpResult == null) {
            Logger2.warn(tag, "vipinfo get faild httpResult null")
            sendGetVipInfoFailed()
            return
        }
        if (!httpResult.isOk() || httpResult.data == null) {
            Logger2.warn(tag, "vipinfo get faild: " + httpResult.code + " " + httpResult.errorDesc + " " + httpResult.getErrorMessage())
            sendGetVipInfoFailed()
            return
        }
        val vipUserInfo = parseResult(httpResult.data)
        if (vipUserInfo == null) {
            // No callback is sent here because parseResult has already posted the failure callback
            // on every path that returns null.
            return
        }
        MainThreadUtils.runOnMainThread {
            // cancel() may run between posting and execution, so the flag is read again on the
            // main thread.
            if (isCancelled) {
                return@runOnMainThread
            }
            listener.onVipInfoGetComplete(uid, "", Collections.singletonList(vipUserInfo))
        }
    }

    private val isCancelled: Boolean
        get() = !running.get()

    private fun sendGetVipInfoFailed() {
        MainThreadUtils.runOnMainThread {
            if (isCancelled) {
                return@runOnMainThread
            }
            listener.onVipInfoGetFaild(uid, "")
        }
    }


    /**
     * Succeeds only when "result" equals "ok". endTime comes from packs.end and is 0 when "packs"
     * is missing. A non-ok result or any exception (bad encoding or bad JSON) falls through to the
     * failure callback and returns null.
     */
    private fun parseResult(bs: ByteArray?): VipUserInfo? {
        try {
            val jsonData = StringUtils.decodeBytes(bs, "UTF-8")
            Logger2.debug(tag, "parseResult jsonData:$jsonData")
            val json = JSONObject(jsonData)
            val result = json.optString("result")
            val msg = json.optString("msg")
            if (result == "ok") {
                val vipInfo = VipUserInfo()
                vipInfo.type = "vip"
                vipInfo.category = "CATEGRAY_VIP_TINGSHU" //VIP类型
                json.optLong("timestamp")
                val packs = json.optJSONObject("packs")
                vipInfo.endTime = if (packs != null) packs.optLong("end") else 0L

                return vipInfo
            } else {
                Logger2.warn(tag, "ret: $result msg: $msg")
            }
        } catch (e: Exception) {
            Logger2.error(tag, "parseResult error", e)
        }
        sendGetVipInfoFailed()
        return null
    }

    fun cancel() {
        // compareAndSet lets only the first cancel() call post onVipInfoGetCanceled; later calls
        // do nothing.
        if (running.compareAndSet(true, false)) {
            MainThreadUtils.runOnMainThread { listener.onVipInfoGetCanceled(uid, "") }
        }
    }
}
