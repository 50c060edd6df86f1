/*
 * Fetches the upgrade popup config: checkVersion posts channel data as JSON on an IO coroutine,
 * decrypts the response body, and hands the plain JSON to parseUpgradeInfo to build an
 * UpgradeInfo. No response, a non-ok response, an empty body, empty decrypted text or a parse
 * exception all resume the caller with null instead of throwing. Cancelling the suspended caller
 * cancels the background request job.
 */
package cn.zenrevik.autolite.upgrade.repo

import android.text.TextUtils
import app.network.HttpSessionWrapper
import cn.zenrevik.base.util.AppCredentials
import cn.zenrevik.base.util.ApiUrls
import cn.zenrevik.base.util.UrlManagerUtils
import cn.zenrevik.base.util.WdbCryptUtils
import crypt.ResponseCryptHelper
import model.ApkInfo
import model.UpgradeInfo
import logging.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONObject

object UserCheckRepo {

    /**
     * Returns null when "data" is missing or empty. Absent fields fall back to optX defaults (""
     * for strings, 0 for numbers), so popUp and forceUpgrade are true only for the integer 1; for
     * example, "forceUpgrade":0 or a missing key gives false. Malformed text makes the JSONObject
     * constructor throw, and checkVersion catches that.
     */
    private fun parseUpgradeInfo(result: String): UpgradeInfo? {
        val obj = JSONObject(result)
        val dataObj = obj.optJSONObject("data")
        if (dataObj != null && dataObj.length() > 0) {
            return UpgradeInfo().apply {
                backgroundPic = dataObj.optString("backgroundPic")
                exitPic = dataObj.optString("exitPic")
                installPic = dataObj.optString("installPic")
                title = dataObj.optString("title")
                text = dataObj.optString("text")
                targetVer = dataObj.optString("targetVer")
                apkInfo = ApkInfo().apply {
                    installUrl = dataObj.optString("installUrl")
                    installSize = dataObj.optLong("installSize")
                    version = dataObj.optLong("version")
                    md5 = dataObj.optString("md5")
                }
                tipNumber = dataObj.optInt("tipNumber")
                tipDayNumber = dataObj.optInt("tipDayNumber")
                popUp = dataObj.optInt("popUp") == 1
                forceUpgrade = dataObj.optInt("forceUpgrade") == 1
                id = dataObj.optLong("id")
            }
        }
        return null
    }

    /**
     * 检查版本号
     */
    suspend fun checkVersion() = suspendCancellableCoroutine<UpgradeInfo?> { continuation ->
        val url = ApiUrls.getUpgradePopupConfigUrl()
        val obj = UrlManagerUtils.buildChannelPostData()
        // The job runs in a new scope that is not tied to the caller, so it is linked back through
        // invokeOnCancellation at the end.
        val job = CoroutineScope(Dispatchers.IO).launch {
            val session = HttpSessionWrapper()
            val head = HashMap<String, String>()
            head["Content-Type"] = "application/json"
            session.addHeaders(head)
            val data = obj.toString().toByteArray()
            val respondResult = session.post(url, data)
            if (respondResult != null && respondResult.isOk) {
                val resultStr = respondResult.content
                if (TextUtils.isEmpty(resultStr)) {
                    Logger2.i("UserCheckRepo", "apk upgrade resultString empty")
                    continuation.resume(null)
                    return@launch
                }
                // Decryption uses both the app key and a second key that ResponseCryptHelper takes
                // from this response.
                val result = WdbCryptUtils.decrypt(resultStr, AppCredentials.getAppKey(), ResponseCryptHelper.getKey(respondResult))
                if (TextUtils.isEmpty(result)) {
                    Logger2.i("UserCheckRepo", "apk upgrade decryptJson empty")
                    continuation.resume(null)
                    return@launch
                }
                var upgradeInfo: UpgradeInfo? = null
                try {
                    // The emptiness check above has already ruled out null, so the non-null
                    // assertion holds here.
                    upgradeInfo = parseUpgradeInfo(result!!)
                } catch (e: Exception) {
                    Logger2.i("UserCheckRepo", "parseNewApkInfo error: ${e.localizedMessage}")
                }
                continuation.resume(upgradeInfo)
            } else {
                continuation.resume(null)
            }
        }
        // Without this, the HTTP request would keep running after the caller is cancelled.
        continuation.invokeOnCancellation { job.cancel() }
    }
}
