/*
 * Converts skin records, their preview and cover images, shared dress-up texts and a serial-number
 * list between bean objects and org.json objects. The public writers and readers pass the nested
 * image fields to private helpers, so one skin becomes one object with previewImage and coverImage
 * sub-objects. Writers turn a null bean into an empty object rather than null, and readers fill
 * absent keys with org.json defaults ("", 0, false), so reading does not fail on a missing key.
 * Keys are literal strings repeated on both sides and must stay identical for data to survive a
 * write followed by a read.
 */
package app.misc

import cn.zenrevik.base.bean.skin.CoverImage
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.LandPortImage
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject

object SkinJsonCodec {

    /**
     * A null cover yields {} rather than null, and the reader returns null only for a missing
     * object, so {} read back becomes a CoverImage whose four fields are empty strings.
     */
    private fun coverImageToJson(coverImage: CoverImage?): JSONObject {
        val json = JSONObject()
        if (coverImage != null) {
            // org.json's put removes the key when the value is null, so null image fields are
            // simply absent from the output.
            json.put("landscapeLight", coverImage.landscapeLight)
            json.put("landscapeDark", coverImage.landscapeDark)
            json.put("portraitLight", coverImage.portraitLight)
            json.put("portraitDark", coverImage.portraitDark)
        }
        return json
    }

    private fun jsonToCoverImage(jsonObject: JSONObject?): CoverImage? {
        if (jsonObject != null) {
            val coverImage = CoverImage()
            // optString returns "" for an absent key, so missing fields become empty strings,
            // never null.
            coverImage.landscapeLight = jsonObject.optString("landscapeLight")
            coverImage.landscapeDark = jsonObject.optString("landscapeDark")
            coverImage.portraitLight = jsonObject.optString("portraitLight")
            coverImage.portraitDark = jsonObject.optString("portraitDark")
            return coverImage
        }
        return null
    }

    // Each side accepts either a JSON array of URLs or a single URL string.
    private fun jsonToLandPortImage(jsonObject: JSONObject?): LandPortImage? {
        if (jsonObject != null) {
            val landPortImage = LandPortImage()
            // Both lists are always created, so a non-null result never has a null landscape or
            // portrait, though either may be empty.
            landPortImage.landscape = ArrayList()
            val landscape = jsonObject.optJSONArray("landscape")
            // A non-empty array wins; an empty or absent array falls back to reading the key as
            // one string, e.g. {"landscape":"a.png"} gives landscape ["a.png"].
            if ((landscape != null && landscape.length() > 0)) {
                for (i in 0 until landscape.length()) {
                    landPortImage.landscape?.add(landscape.getString(i))
                }
            } else {
                val landscape = jsonObject.optString("landscape")
                // Values rejected by StringUtils.isEmptyOrNullLiteral are not added, so the list
                // stays empty rather than holding one such entry.
                if (!StringUtils.isEmptyOrNullLiteral(landscape)) {
                    landPortImage.landscape?.add(landscape)
                }
            }
            landPortImage.portrait = ArrayList()
            val portrait = jsonObject.optJSONArray("portrait")
            if ((portrait != null && portrait.length() > 0)) {
                for (i in 0 until portrait.length()) {
                    landPortImage.portrait?.add(portrait.getString(i))
                }
            } else {
                // Same fallback as landscape: one string becomes a one-element list.
                val portrait = jsonObject.optString("portrait")
                if (!StringUtils.isEmptyOrNullLiteral(portrait)) {
                    landPortImage.portrait?.add(portrait)
                }
            }
            return landPortImage
        }
        return null
    }

    private fun landPortImageToJson(landPortImage: LandPortImage?): JSONObject {
        val json = JSONObject()
        if (landPortImage != null) {
            // Entries rejected by isEmptyOrNullLiteral are skipped, so a written array can be
            // shorter than the list it came from.
            var jsonArray = JSONArray()
            val landscape = landPortImage.landscape
            if (landscape != null) {
                for (i in landscape.indices) {
                    if (!StringUtils.isEmptyOrNullLiteral(landscape[i])) {
                        jsonArray.put(landscape[i])
                    }
                }
            }
            // The key is written even when the list is null, as an empty array; reading an empty
            // array back takes the reader's single-string fallback.
            json.put("landscape", jsonArray)
            jsonArray = JSONArray()
            val portrait = landPortImage.portrait
            if (portrait != null) {
                for (i in portrait.indices) {
                    if (!StringUtils.isEmptyOrNullLiteral(portrait[i])) {
                        jsonArray.put(portrait[i])
                    }
                }
            }
            json.put("portrait", jsonArray)
        }
        return json
    }

    /**
     * A null config yields {}, and null fields are left out by put.
     */
    fun dressUpCommonConfigToJson(dressUpCommonConfig: DressUpCommonConfig?): JSONObject {
        val json = JSONObject()
        if (dressUpCommonConfig != null) {
            json.put("offlineToast", dressUpCommonConfig.offlineToast)
            json.put("trialExpiredToast", dressUpCommonConfig.trialExpiredToast)
            json.put("trialPromptDialogText", dressUpCommonConfig.trialPromptDialogText)
            json.put("nightModeNotSupportedToast", dressUpCommonConfig.nightModeNotSupportedToast)
            json.put("updateFailedToast", dressUpCommonConfig.updateFailedToast)
            json.put("freeTrialExpiredToast", dressUpCommonConfig.freeTrialExpiredToast)
            json.put("immediateUseButtonText", dressUpCommonConfig.immediateUseButtonText)
            json.put("dressUpUpgradedToast", dressUpCommonConfig.dressUpUpgradedToast)
            json.put("membershipLapseToast", dressUpCommonConfig.membershipLapseToast)
        }
        return json
    }

    /**
     * Takes a non-null object and always returns a config; every field is a string and absent keys
     * become "".
     */
    fun jsonToDressUpCommonConfig(jsonObject: JSONObject): DressUpCommonConfig {
        val dressUpCommonConfig = DressUpCommonConfig()
        dressUpCommonConfig.offlineToast = jsonObject.optString("offlineToast")
        dressUpCommonConfig.trialExpiredToast = jsonObject.optString("trialExpiredToast")
        dressUpCommonConfig.trialPromptDialogText = jsonObject.optString("trialPromptDialogText")
        dressUpCommonConfig.nightModeNotSupportedToast = jsonObject.optString("nightModeNotSupportedToast")
        dressUpCommonConfig.updateFailedToast = jsonObject.optString("updateFailedToast")
        dressUpCommonConfig.freeTrialExpiredToast = jsonObject.optString("freeTrialExpiredToast")
        dressUpCommonConfig.immediateUseButtonText = jsonObject.optString("immediateUseButtonText")
        dressUpCommonConfig.dressUpUpgradedToast = jsonObject.optString("dressUpUpgradedToast")
        dressUpCommonConfig.membershipLapseToast = jsonObject.optString("membershipLapseToast")
        return dressUpCommonConfig
    }

    /**
     * Reads only the serialNumberList key of the given object; an absent, non-array or empty value
     * gives a new, empty mutable list.
     */
    fun jsonToSerialNumberList(jsonObject: JSONObject): MutableList<String> {
        val serialNumberList: MutableList<String> = ArrayList()
        val jsonArray = jsonObject.optJSONArray("serialNumberList")
        if (jsonArray != null && jsonArray.length() > 0) {
            for (index in 0 until jsonArray.length()) {
                val serialNumber = jsonArray.getString(index)
                serialNumberList.add(serialNumber)
            }
        }
        return serialNumberList
    }

    /**
     * Nested images go through the private helpers and always appear as objects, even when the
     * bean's image is null, so a reader finds an empty object rather than a missing key.
     */
    fun skinInfoForLiteToJson(skinInfoForLite: SkinInfoForLite?): JSONObject {
        val json = JSONObject()
        if (skinInfoForLite != null) {
            json.put("id", skinInfoForLite.id)
            json.put("type", skinInfoForLite.type)
            json.put("name", skinInfoForLite.name)
            json.put("serialNumber", skinInfoForLite.serialNumber)
            json.put("dressUpVersion", skinInfoForLite.dressUpVersion)
            json.put("desc", skinInfoForLite.desc)
            json.put("vipLevel", skinInfoForLite.vipLevel)
            json.put("darkMode", skinInfoForLite.darkMode)
            json.put("previewImage", landPortImageToJson(skinInfoForLite.previewImage))
            json.put("coverImage", coverImageToJson(skinInfoForLite.coverImage))
            json.put("reservedSkin", skinInfoForLite.reservedSkin)
            json.put("festival", skinInfoForLite.festival)
            json.put("skinVersion", skinInfoForLite.skinVersion)
            json.put("resourceUrl", skinInfoForLite.resourceUrl)
            json.put("md5", skinInfoForLite.md5)
            json.put("status", skinInfoForLite.status)
            json.put("forceLogin", skinInfoForLite.forceLogin)
            json.put("blockedType", skinInfoForLite.blockedType)
            json.put("blockedContent", skinInfoForLite.blockedContent)
            json.put("showList", skinInfoForLite.showList)
            json.put("trialDays", skinInfoForLite.trialDays)
            json.put("showNewLogo", skinInfoForLite.showNewLogo)
            json.put("forceReplace", skinInfoForLite.forceReplace)
            json.put("trialDuration", skinInfoForLite.trialDuration)
            json.put("freeLimitEndTimestamp", skinInfoForLite.freeLimitEndTimestamp)
        }
        return json
    }

    /**
     * previewImage and coverImage come back null only when their key is absent or does not hold an
     * object.
     */
    fun jsonToSkinInfoForLite(skinInfoObj: JSONObject): SkinInfoForLite {
        val skinInfoForLite = SkinInfoForLite()
        // optLong and optInt give 0 when the key is absent or not a number, and optBoolean gives
        // false, so a stored zero or false cannot be told apart from a missing key.
        skinInfoForLite.id = skinInfoObj.optLong("id")
        skinInfoForLite.type = skinInfoObj.optInt("type")
        skinInfoForLite.name = skinInfoObj.optString("name")
        skinInfoForLite.serialNumber = skinInfoObj.optString("serialNumber")
        skinInfoForLite.dressUpVersion = skinInfoObj.optString("dressUpVersion")
        skinInfoForLite.desc = skinInfoObj.optString("desc")
        skinInfoForLite.vipLevel = skinInfoObj.optInt("vipLevel")
        skinInfoForLite.darkMode = skinInfoObj.optInt("darkMode")
        skinInfoForLite.previewImage = jsonToLandPortImage(skinInfoObj.optJSONObject("previewImage"))
        skinInfoForLite.coverImage = jsonToCoverImage(skinInfoObj.optJSONObject("coverImage"))
        skinInfoForLite.reservedSkin = skinInfoObj.optBoolean("reservedSkin")
        skinInfoForLite.festival = skinInfoObj.optBoolean("festival")
        skinInfoForLite.skinVersion = skinInfoObj.optInt("skinVersion")
        skinInfoForLite.resourceUrl = skinInfoObj.optString("resourceUrl")
        skinInfoForLite.md5 = skinInfoObj.optString("md5")
        skinInfoForLite.status = skinInfoObj.optBoolean("status")
        skinInfoForLite.forceLogin = skinInfoObj.optBoolean("forceLogin")
        skinInfoForLite.blockedType = skinInfoObj.optString("blockedType")
        skinInfoForLite.blockedContent = skinInfoObj.optString("blockedContent")
        skinInfoForLite.showList = skinInfoObj.optBoolean("showList")
        skinInfoForLite.trialDays = skinInfoObj.optInt("trialDays")
        skinInfoForLite.showNewLogo = skinInfoObj.optBoolean("showNewLogo")
        skinInfoForLite.forceReplace = skinInfoObj.optBoolean("forceReplace")
        skinInfoForLite.trialDuration = skinInfoObj.optLong("trialDuration")
        skinInfoForLite.freeLimitEndTimestamp = skinInfoObj.optLong("freeLimitEndTimestamp")
        return skinInfoForLite
    }

}
