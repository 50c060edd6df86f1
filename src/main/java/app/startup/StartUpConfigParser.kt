/*
 * Builds a StartUpConfig from a startup response by reading the fields of its data object, and
 * wraps it in a ResponseResult. Missing keys fall back to the opt defaults. The zpga and
 * clear-cache parts are set only when their objects are present.
 */
package app.startup

import app.model.ResponseResult
import cn.zenrevik.base.bean.quku.StartUpConfig
import cn.zenrevik.base.bean.quku.ZpgaConfig
import cn.zenrevik.base.bean.quku.ZpgaType
import org.json.JSONObject

object StartUpConfigParser {

    /** 解析响应 JSON 中的 data 字段，clearCache 位于 data 内。 */
    fun parse(jsonObject: JSONObject): ResponseResult<StartUpConfig?> {
        // result.data is always a config object; when data is absent, it is a fresh StartUpConfig
        // with no setters called.
        val result = ResponseResult<StartUpConfig?>()
        val data = jsonObject.optJSONObject("data")
        val c = StartUpConfig()
        if (data != null) {
            c.setKidModeOpen(data.optBoolean("kidMode"))
            c.setHolidaySkinConfig(data.optString("newYearSkin"))
            c.setAdDuration(data.optInt("saveTrafficNum"))
            c.setSplashImage(data.optString("qq"))
            val zpgaJsonObject = data.optJSONObject("zpgaConfig")
            // A ZpgaConfig is built only when the object exists; otherwise null is set explicitly.
            val zpgaConfig = if (zpgaJsonObject != null) ZpgaConfig(
                autoId = zpgaJsonObject.optString("_auto_id"),
                fileName = zpgaJsonObject.optString("fileName"),
                fileUpload = zpgaJsonObject.optString("fileUpload"),
                md5 = zpgaJsonObject.optString("md5"),
                partnerName = zpgaJsonObject.optString("partnerName"),
                status = zpgaJsonObject.optString("status"),
                type = ZpgaType.fromValue(zpgaJsonObject.optString("type"))
            ) else null
            c.setZpgaConfig(zpgaConfig)
        }
        // The safe call means a missing data object also skips the clear-cache part.
        val clearCacheJson = data?.optJSONObject("clearCache")
        if (clearCacheJson != null) {
            val cc = StartUpConfig.ClearCacheConfig().apply {
                sysPushType = clearCacheJson.optString("sysPushType", "")
                val dataJson = clearCacheJson.optJSONObject("data")
                if (dataJson != null) {
                    // verId defaults to -1. Passed to ClearCacheExecutor.execute, -1 is never
                    // above the stored value (default -1), so no cleanup runs.
                    verId = dataJson.optInt("verId", -1)
                    prod = dataJson.optString("prod", "")
                    plat = dataJson.optString("plat", "")
                    val dirsArr = dataJson.optJSONArray("dirs")
                    if (dirsArr != null) {
                        val dirsList = ArrayList<String>()
                        for (i in 0 until dirsArr.length()) {
                            // The fallback "" covers out-of-range indexes; blank entries are later
                            // skipped by ClearCacheExecutor.doClean.
                            dirsList.add(dirsArr.optString(i, ""))
                        }
                        // dirs is assigned only when the array exists; otherwise ClearCacheConfig
                        // keeps its own default.
                        dirs = dirsList
                    }
                }
            }
            c.setClearCacheConfig(cc)
        }
        result.data = c
        return result
    }
}
