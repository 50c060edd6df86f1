/*
 * Turns an album charge response into an EvbeVikAlbumChargeInfo inside a CodeMessageResult.
 * parseJson checks the top-level result field first, and only an "ok" result (case ignored) goes
 * on to parseChargeInfo. parseChargeInfo reads only the first entry of albums and folds its pay
 * rules into the info.
 */
package app.brivelix

import api.v2.CodeMessageResult
import app.model.ResponseResult
import cn.zenrevik.base.bean.evbevik.EvbeVikAlbumChargeInfo
import org.json.JSONArray
import org.json.JSONObject

class EvbeVikAlbumChargeParser : AbstractJsonParser<EvbeVikAlbumChargeInfo>() {

    private fun parseChargeInfo(obj: JSONObject): EvbeVikAlbumChargeInfo {
        val info = EvbeVikAlbumChargeInfo()
        // A missing albums array, a null first album or missing pay rules each return the info as
        // built so far, so the caller gets defaults rather than an error.
        val albums: JSONArray = obj.optJSONArray("albums") ?: return info
        if (albums.length() > 0) {
            val album = albums.optJSONObject(0) ?: return info
            info.name = album.optString("name")
            info.albumId = album.optLong("albumid")
            val albumPayRules = album.optJSONArray("albumPayRules") ?: return info
            // Rules apply in array order, so a later rule overwrites payType. For example,
            // policies [2, 0] end with payType 0 while price stays at the fee from the policy 2
            // rule.
            for (i in 0 until albumPayRules.length()) {
                val payRule = albumPayRules.optJSONObject(i) ?: continue
                val payFee = payRule.optInt("price")
                when (payRule.optInt("policy")) {
                    0, 8 -> info.payType = 0
                    1 -> {
                        info.payType = 2
                        info.price = payFee
                    }
                    2 -> {
                        info.payType = 1
                        info.price = payFee
                    }
                    4 -> {
                        // Policy 4 sets only isVip and leaves payType and price as earlier rules
                        // left them.
                        info.isVip = true
                    }
                    else -> {
                    }
                }
            }
        }
        return info
    }

    override fun parseJson(jsonObject: JSONObject): ResponseResult<EvbeVikAlbumChargeInfo> {
        val response = CodeMessageResult<EvbeVikAlbumChargeInfo>()
        val result = jsonObject.optString("result")
        if (!"ok".equals(result, ignoreCase = true)) {
            //请求失败的情况
            response.message = result
            response.code = 3003
            response.tag = jsonObject.toString()
            return response
        }
        val albumInfo = parseChargeInfo(jsonObject)
        response.data = albumInfo
        response.tag = jsonObject.toString()
        return response
    }
}
