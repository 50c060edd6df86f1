/*
 * Turns the lite dress-up responses into skin beans once BaseJsonParser has accepted the envelope.
 * Each parser overrides parseJson, which the base parse(JSONObject) reaches through its default
 * chain, and wraps what it builds with okResult. jsonToUseSkinResult is shared by the answer to
 * using a skin and by the serial-number list, while SkinJsonCodec turns the skin and config
 * objects into beans.
 */
package app.parser2

import app.misc.SkinJsonCodec
import app.model.ResponseResult
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import org.json.JSONObject
import skin3.SkinInfoWithDressUp
import skin3.UseSkinReport
import skin3.UseSkinResult

/**
 * 功能描述：极简版装扮中心（dress-up）接口的解析：列表、使用、上报、按序列号取皮肤。
 * Each reads the envelope's "data"; a missing "data" is a result with no data and code 0.
 */
private fun <T> okResult(data: T?): ResponseResult<T?> = ResponseResult<T?>().apply {
    code = 0
    this.data = data
}

/**
 * A missing usageType or hasPermission becomes null rather than 0 or false, so callers can tell
 * that the field was absent. The other fields fall back to org.json's defaults: 0, false or an
 * empty string.
 */
private fun jsonToUseSkinResult(json: JSONObject): UseSkinResult = UseSkinResult(
    skinInfo = json.optJSONObject("skinInfo")?.let { SkinJsonCodec.jsonToSkinInfoForLite(it) },
    usageType = if (json.has("usageType")) json.optInt("usageType") else null,
    userId = json.optInt("userId"),
    hasPermission = if (json.has("hasPermission")) json.optBoolean("hasPermission") else null,
    toast = json.optString("toast"),
    serialNumber = json.optString("serialNumber"),
    trial = json.optBoolean("trial"),
    blockType = json.optInt("blockType")
)

/** The dress-up list: "data.skinInfoList" {total, list} and "data.dressUpCommonConfig". */
class SkinListParserForLite : BaseJsonParser<SkinInfoWithDressUp?>() {
    override fun parseJson(json: JSONObject?): ResponseResult<SkinInfoWithDressUp?> {
        val data = json?.optJSONObject("data") ?: return okResult(null)
        val skins = data.optJSONObject("skinInfoList")?.let { page ->
            val array = page.optJSONArray("list")
            val list = ArrayList<SkinInfoForLite>()
            // Entries of list that are not objects are skipped, so the result can hold fewer items
            // than the array.
            for (i in 0 until (array?.length() ?: 0)) {
                array?.optJSONObject(i)?.let { list.add(SkinJsonCodec.jsonToSkinInfoForLite(it)) }
            }
            // When total is absent it falls back to the parsed count. For example, three readable
            // entries and no total give a KwList of three with total 3.
            KwList(list, page.optInt("total", list.size))
        }
        val config = data.optJSONObject("dressUpCommonConfig")?.let { SkinJsonCodec.jsonToDressUpCommonConfig(it) }
        // skins and config are each null when their object is missing, and a result holding them
        // is still built.
        return okResult(SkinInfoWithDressUp(skins, config))
    }
}

/** The answer to using a skin: "data" is one UseSkinResult. */
class UseSkinParserForLite : BaseJsonParser<UseSkinResult?>() {
    override fun parseJson(json: JSONObject?): ResponseResult<UseSkinResult?> =
        okResult(json?.optJSONObject("data")?.let { jsonToUseSkinResult(it) })
}

/** The answer to a usage report: "data" is kept as text. */
class UseSkinReportParserForLite : BaseJsonParser<UseSkinReport?>() {
    /**
     * toString keeps a string as it stands and gives an object's JSON text. Missing data yields a
     * report holding null rather than no report at all.
     */
    override fun parseJson(json: JSONObject?): ResponseResult<UseSkinReport?> =
        okResult(UseSkinReport(json?.opt("data")?.toString()))
}

/** The skins for serial numbers: "data.list" of UseSkinResult. */
class SkinInfoParserForLite : BaseJsonParser<KwList<UseSkinResult>?>() {
    override fun parseJson(json: JSONObject?): ResponseResult<KwList<UseSkinResult>?> {
        val array = json?.optJSONObject("data")?.optJSONArray("list")
        val list = ArrayList<UseSkinResult>()
        for (i in 0 until (array?.length() ?: 0)) {
            array?.optJSONObject(i)?.let { list.add(jsonToUseSkinResult(it)) }
        }
        // Here the total is only the number of readable entries; no total from the server is read.
        return okResult(KwList(list, list.size))
    }
}
