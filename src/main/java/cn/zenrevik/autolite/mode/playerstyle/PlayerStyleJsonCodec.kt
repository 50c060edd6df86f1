/*
 * Converts PlayerStyleInfo to and from a JSON string and keeps one saved copy in the "appconfig"
 * config store under "key_player_style_info", with the skin id stored beside it under
 * "key_player_style_id". Saving runs playerStyleInfoToJson and then writes both keys. Loading
 * reads the string back through the String overload, which requires a "skinInfo" object, and then
 * through the shared private JSONObject overload, which requires "colors". The light and dark
 * palettes are each a flat object of ten string keys, written by colorsToJson and read back by
 * parseColors. The object also builds a per-skin resource directory and a type_name_version key.
 */
package cn.zenrevik.autolite.mode.playerstyle

import android.text.TextUtils

import app.config.ConfigManager
import app.misc.SkinJsonCodec
import app.ui.DefaultSkin
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.DirIdResolver

import logging.Logger

import org.json.JSONException
import org.json.JSONObject

/**
 * PlayerStyleInfo 的 JSON 序列化/反序列化
 *
 * JSON 格式: { "skinInfo": {...}, "isAppStyle": bool, "showCover": bool, "layoutType": int, "colors": {...} }
 */
object PlayerStyleJsonCodec {

    // ═══ Colors 序列化 ═══

    private fun colorsToJson(color: PlayerStyleInfo.Colors.Color?): JSONObject? {
        // A null palette gives null, and JSONObject.put with a null value removes the key, so an
        // absent light or dark palette is simply missing from the output and reads back as null
        // through optJSONObject.
        if (color == null) return null
        return JSONObject().apply {
            put("PC1", color.pc1)
            put("PC2", color.pc2)
            put("PC3", color.pc3)
            put("PC4", color.pc4)
            put("PC5", color.pc5)
            put("PBrand", color.pBrand)
            put("PMD1", color.pmd1)
            put("PMD2", color.pmd2)
            put("PMD3", color.pmd3)
            put("PMD4", color.pmd4)
        }
    }

    private fun parseColors(json: JSONObject?): PlayerStyleInfo.Colors.Color? {
        if (json == null) return null
        // optString returns "" for missing keys, so a partial palette yields empty strings, not
        // nulls.
        return PlayerStyleInfo.Colors.Color(
            pc1 = json.optString("PC1"),
            pc2 = json.optString("PC2"),
            pc3 = json.optString("PC3"),
            pc4 = json.optString("PC4"),
            pc5 = json.optString("PC5"),
            pBrand = json.optString("PBrand"),
            pmd1 = json.optString("PMD1"),
            pmd2 = json.optString("PMD2"),
            pmd3 = json.optString("PMD3"),
            pmd4 = json.optString("PMD4")
        )
    }

    // ═══ 解析 ═══

    fun parseToPlayerStyleInfo(json: String): PlayerStyleInfo? {
        try {
            val obj = JSONObject(json)
            // The result is null if the "skinInfo" object is missing or if SkinJsonCodec cannot
            // decode it; isAppStyle defaults to false when absent.
            val skinInfoJson = obj.optJSONObject("skinInfo") ?: return null
            val skinInfo = SkinJsonCodec.jsonToSkinInfoForLite(skinInfoJson) ?: return null
            return parseToPlayerStyleInfo(
                obj,
                skinInfo,
                obj.optBoolean("isAppStyle")
            )
        } catch (e: JSONException) {
            Logger.i(TAG, "parseToPlayerStyleInfo error: $e")
            return null
        }
    }

    /**
     * This overload is for a skin that is already known, so this JSON needs no "skinInfo" entry
     * and any such entry is ignored.
     */
    fun parseToPlayerStyleInfo(
        json: String,
        skin: SkinInfoForLite,
        isAppStyle: Boolean
    ): PlayerStyleInfo? {
        try {
            val obj = JSONObject(json)
            return parseToPlayerStyleInfo(obj, skin, isAppStyle)
        } catch (e: JSONException) {
            Logger.i(TAG, "parseToPlayerStyleInfo error: $e")
            return null
        }
    }

    private fun parseToPlayerStyleInfo(
        obj: JSONObject,
        skin: SkinInfoForLite,
        isAppStyle: Boolean
    ): PlayerStyleInfo? {
        val showCover = obj.optBoolean("showCover", false)
        // Only the stored value 1 selects FULL_VISIBLE; 0, a missing key or any other number falls
        // back to TOP_CLIPPED. playerStyleInfoToJson writes the enum's ordinal, so the two agree
        // only while FULL_VISIBLE's ordinal is 1.
        val layoutType =
            if (obj.optInt("layoutType", 0) == 1) {
                PlayerStyleInfo.LayoutType.FULL_VISIBLE
            } else {
                PlayerStyleInfo.LayoutType.TOP_CLIPPED
            }
        val colorsJson = obj.optJSONObject("colors")
        // The colors object is mandatory even though both palettes inside it may be absent;
        // defaultPlayerStyleInfo's Colors(null, null) serializes to an empty colors object, which
        // still passes this check.
        if (colorsJson == null) {
            Logger.i(TAG, "parseToPlayerStyleInfo colors is null")
            return null
        }
        val light = parseColors(colorsJson.optJSONObject("light"))
        val dark = parseColors(colorsJson.optJSONObject("dark"))
        return PlayerStyleInfo(
            skin, isAppStyle, showCover, layoutType,
            PlayerStyleInfo.Colors(light, dark)
        )
    }

    // ═══ 序列化 ═══

    fun playerStyleInfoToJson(playerStyleInfo: PlayerStyleInfo): String {
        return JSONObject().apply {
            put("skinInfo", SkinJsonCodec.skinInfoForLiteToJson(playerStyleInfo.skinInfo))
            put("isAppStyle", playerStyleInfo.isAppStyleSkin)
            put("showCover", playerStyleInfo.showCover)
            put("layoutType", playerStyleInfo.layoutType.ordinal)
            val colorsJson = JSONObject().apply {
                put("light", colorsToJson(playerStyleInfo.colors.light))
                put("dark", colorsToJson(playerStyleInfo.colors.dark))
            }
            put("colors", colorsJson)
        }.toString()
    }

    // ═══ 资源路径 ═══

    fun getResourceDir(playerStyleInfo: PlayerStyleInfo, isDarkMode: Boolean): String {
        // Example: skin id 42, version 3 in dark mode gives the directory for id 13 followed by
        // "player_style/42/3/playerstyle_dark/"; the if/else is the last operand of the
        // concatenation.
        return DirIdResolver.getDirectory(13) +
                "player_style/" +
                "${playerStyleInfo.skinInfo.id}/" +
                "${playerStyleInfo.skinInfo.skinVersion}/" +
                if (isDarkMode) "playerstyle_dark/" else "playerstyle_light/"
    }

    // ═══ 默认值 ═══

    fun defaultPlayerStyleInfo(): PlayerStyleInfo {
        return PlayerStyleInfo(
            skinInfo = DefaultSkin.INSTANCE.getDefaultSkin(),
            isAppStyleSkin = true,
            showCover = true,
            layoutType = PlayerStyleInfo.LayoutType.TOP_CLIPPED,
            colors = PlayerStyleInfo.Colors(null, null)
        )
    }

    fun isValidPlayerStyleInfo(styleInfo: PlayerStyleInfo): Boolean = true

    // ═══ 持久化 ═══

    fun getPlayerStyleInfo(): PlayerStyleInfo? {
        val json = ConfigManager.getString("appconfig", "key_player_style_info", "")
        if (TextUtils.isEmpty(json)) return null
        // TextUtils.isEmpty treats both null and "" as empty, so !! is reached only with a
        // non-empty string; any parse failure still returns null.
        return parseToPlayerStyleInfo(json!!)
    }

    fun setPlayerStyle(playerStyleInfo: PlayerStyleInfo?): Boolean {
        if (playerStyleInfo == null) {
            Logger.i(TAG, "setStyle null")
            // Clearing writes id 0 and an empty string, which getPlayerStyleInfo then reads as no
            // saved style; the call returns false even though it succeeded.
            ConfigManager.putLong("appconfig", "key_player_style_id", 0L, false)
            ConfigManager.putString("appconfig", "key_player_style_info", "", false)
            return false
        }
        val json = playerStyleInfoToJson(playerStyleInfo)
        if (TextUtils.isEmpty(json)) {
            Logger.i(TAG, "setStyle error: playerStyleInfoToJson error")
            return false
        }
        ConfigManager.putLong("appconfig", "key_player_style_id", playerStyleInfo.skinInfo.id, false)
        ConfigManager.putString("appconfig", "key_player_style_info", json, false)
        return true
    }

    // ═══ 辅助 ═══

    fun buildSkinKey(skinInfo: SkinInfoForLite): String {
        // Example: type 2, name "Ocean" and skinVersion 5 give the key "2_Ocean_5".
        return "${skinInfo.type}_${skinInfo.name}_${skinInfo.skinVersion}"
    }

    private const val TAG = "PlayerStyleUtils"
}
