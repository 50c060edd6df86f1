/*
 * Keeps the app's skin and dress-up settings. Skin records are turned to and from JSON with
 * SkinJsonCodec and stored in ConfigManager under appconfig, while dress-up texts are read from
 * MultiProcessPrefs and cached. Further helpers decide whether a skin is restricted, expired or
 * changed, route a blocked skin to a web page or a toast, and build its on-disk paths.
 * saveCurrentSkin and clearCurrentSkin write the keys that loadLocalSkinInfo and
 * isFestivalSkinChanged read back, so the key names must stay in step.
 */
package app.ui

import android.text.TextUtils

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.mode.playerstyle.KwPlayerStyleManager
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.AppActivityManager
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.pay.KwH5Config
import cn.zenrevik.pay.WebPayUtils

import app.config.ConfigManager
import app.config2.AppConfigHolder
import app.display2.ToastUtils
import app.misc.SkinJsonCodec
import app.prefs.multiprocess.MultiProcessPrefs
import app.user2.UserManager

import skin.SkinManager

import java.io.File
import java.io.IOException

import logging.Logger2

import org.json.JSONObject

object SkinUtils {
    /**
     * Only a successful parse in loadDressUpConfig fills this cache; setting it to null makes the
     * next call read prefs again.
     */
    var dressUpConfig: DressUpCommonConfig? = null
        set(value) {
            field = value
        }

    fun loadDressUpConfig(): DressUpCommonConfig {
        // A cached config is returned without re-reading prefs, so a later change to the stored
        // string is not seen while the cache is set.
        dressUpConfig?.let { return it }
        val configStr = MultiProcessPrefs.getStringValue("appconfig", "key_dress_up_common_config", "")
        val defaultConfig = DefaultSkin.INSTANCE.getDressUpConfig()
        return try {
            // If the stored string cannot be parsed, the catch returns the defaults without
            // caching them, so each later call tries to parse again.
            val parsedConfig = SkinJsonCodec.jsonToDressUpCommonConfig(JSONObject(configStr))
            // Each text that is null or empty falls back to the default's text: an offlineToast of
            // "" becomes defaultConfig.offlineToast, while "Offline" stays.
            parsedConfig.offlineToast = parsedConfig.offlineToast?.ifEmpty { null } ?: defaultConfig.offlineToast
            parsedConfig.trialExpiredToast = parsedConfig.trialExpiredToast?.ifEmpty { null } ?: defaultConfig.trialExpiredToast
            parsedConfig.trialPromptDialogText = parsedConfig.trialPromptDialogText?.ifEmpty { null } ?: defaultConfig.trialPromptDialogText
            parsedConfig.nightModeNotSupportedToast = parsedConfig.nightModeNotSupportedToast?.ifEmpty { null } ?: defaultConfig.nightModeNotSupportedToast
            parsedConfig.updateFailedToast = parsedConfig.updateFailedToast?.ifEmpty { null } ?: defaultConfig.updateFailedToast
            parsedConfig.freeTrialExpiredToast = parsedConfig.freeTrialExpiredToast?.ifEmpty { null } ?: defaultConfig.freeTrialExpiredToast
            parsedConfig.immediateUseButtonText = parsedConfig.immediateUseButtonText?.ifEmpty { null } ?: defaultConfig.immediateUseButtonText
            parsedConfig.dressUpUpgradedToast = parsedConfig.dressUpUpgradedToast?.ifEmpty { null } ?: defaultConfig.dressUpUpgradedToast
            parsedConfig.membershipLapseToast = parsedConfig.membershipLapseToast?.ifEmpty { null } ?: defaultConfig.membershipLapseToast
            dressUpConfig = parsedConfig
            parsedConfig
        } catch (e: Exception) {
            Logger2.logException("SkinUtils", e)
            defaultConfig
        }
    }


    fun applySkin(skinInfo: SkinInfoForLite) {
        val url = skinInfo.blockedContent.orEmpty()
        // A null blockedContent has become an empty string, so the blank checks cover both cases.
        // Types other than "0", "1" and "2" do nothing, and under "1" the content is the toast
        // text itself.
        when (skinInfo.blockedType) {
            "0" -> {
                // Only a non-blank value starting with http is opened; anything else shows the
                // error toast with the raw value appended.
                if (url.isNotBlank() && url.startsWith("http")){
                    WebPayUtils.openPayUrl(url, KwH5Config.FromSrc.PAY_SKIN_NO_PERMISSION_HALF)
                } else {
                    ToastUtils.postShow(KwApp.getInstance().getString(R.string.skin_url_error) + " error:$url")
                }
            }
            "1" -> {
                if (url.isNotBlank()) {
                    ToastUtils.postShow(url)
                } else {
                    ToastUtils.postShow(KwApp.getInstance().getString(R.string.skin_content_error))
                }
            }
            "2" -> {
                if (url.isNotBlank() && url.startsWith("http")){
                    // With no top activity the page is not opened and no toast is shown.
                    AppActivityManager.getInstance().getTopActivity()?.let {
                        WebPayUtils.startWebPayActivity(it, url,
                            KwApp.getInstance().getString(R.string.pager_shop_http_title),
                            false
                        )
                    }
                }else {
                    ToastUtils.postShow(KwApp.getInstance().getString(R.string.skin_url_error) + " error:$url")
                }
            }
        }
    }

    fun loadLocalSkinInfo(): SkinInfoForLite? {
        // Blank means no skin was saved or clearCurrentSkin ran; both return null, as does a parse
        // failure.
        val configStr = ConfigManager.getString("appconfig", "key_current_skin_info", "")!!
        if (configStr.isBlank()) return null
        return try {
            val jsonObject = JSONObject(configStr)
            SkinJsonCodec.jsonToSkinInfoForLite(jsonObject)
        } catch (e: Exception) {
            Logger2.logError("SkinUtils", "loadLocalSkinInfo: Failed to parse skin info json.", e)
            null
        }
    }

    fun saveChannelDefaultSkin(skinInfo: SkinInfoForLite) {
        val jsonStr = SkinJsonCodec.skinInfoForLiteToJson(skinInfo).toString()
        ConfigManager.putString("appconfig", "channel_default_skin_info", jsonStr, false)
    }

    fun saveCurrentSkin(skinInfo: SkinInfoForLite) {
        // An id of 0 counts as the default skin, so the saved info is cleared instead of stored.
        if (skinInfo.id == 0L) {
            clearCurrentSkin()
        } else {
            // Choosing a non-default skin resets the flag that isUserSelectedDefault reads.
            saveUserSelectedDefault(false)
            val jsonObject = SkinJsonCodec.skinInfoForLiteToJson(skinInfo)
            ConfigManager.putLong("appconfig", "key_current_skin_id", skinInfo.id, false)
            ConfigManager.putString("appconfig", "key_current_skin_info", jsonObject.toString(), false)
            // Only festival skins record the key that isFestivalSkinChanged compares against.
            if (skinInfo.festival == true) {
                ConfigManager.putString("appconfig", "key_current_festival_skin_serialnumber_id", buildSkinKey(skinInfo), false)
            }
        }
    }

    fun isSkinChecksumValid(skinInfo: SkinInfoForLite): Boolean {
        // The md5 value is the file name inside the skin directory, the same path createSkinFile
        // creates.
        val fileName = skinInfo.md5
        if (TextUtils.isEmpty(fileName)) return false
        val skinDir = getSkinDirectory(skinInfo)
        return FileUtils.isFileValid("$skinDir$fileName")
    }

    fun clearCurrentSkin() {
        // The stored id becomes the default skin's id and the info string becomes empty, so
        // loadLocalSkinInfo then returns null.
        ConfigManager.putLong("appconfig", "key_current_skin_id", DefaultSkin.INSTANCE.getDefaultSkin().id, false)
        ConfigManager.putString("appconfig", "key_current_skin_info", "", false)
    }

    @Throws(IOException::class)
    fun createSkinFile(skinInfo: SkinInfoForLite) {
        val dir = getSkinDirectory(skinInfo)
        val filePath = "$dir${skinInfo.md5}"
        // createNewFile does not make missing parent directories, and it returns false when the
        // file already exists.
        File(filePath).createNewFile()
    }

    fun loadChannelDefaultSkin(channelSkinSerial: String): SkinInfoForLite? {
        val configStr = ConfigManager.getString("appconfig", "channel_default_skin_info", "")!!
        // A saved record that fails to parse is logged and treated as absent, so the bundled asset
        // is tried next.
        val savedSkin = if (configStr.isNotBlank()) {
            runCatching { SkinJsonCodec.jsonToSkinInfoForLite(JSONObject(configStr)) }
                .onFailure { Logger2.log("SkinUtils", "Failed saved channel default skin info") }
                .getOrNull()
        } else {
            null
        }
        if (savedSkin != null) return savedSkin
        // Fall back to the skin config bundled in the assets
        return runCatching {
            // The asset is read as UTF-8; a missing file or bad JSON makes the whole function
            // return null.
            val content = SkinManager.getInstance().getContext().assets.open("skin/$channelSkinSerial/skin.conf").use {
                String(it.readBytes(), Charsets.UTF_8)
            }
            SkinJsonCodec.jsonToSkinInfoForLite(JSONObject(content))
        }.getOrNull()
    }

    fun isSkinExpired(skinInfo: SkinInfoForLite): Boolean {
        // Integer division by 86400: a trialDuration of 172800 gives 2, so trialDays of 3 counts
        // as expired and 2 does not.
        val durationDays = skinInfo.trialDuration / 86400
        return skinInfo.trialDays > durationDays
    }

    fun isFestivalSkinChanged(skinInfo: SkinInfoForLite): Boolean {
        if (skinInfo.festival == true) {
            // The stored key stays empty until saveCurrentSkin saves a festival skin, so the first
            // festival skin seen reports a change.
            val currentKey = ConfigManager.getString("appconfig", "key_current_festival_skin_serialnumber_id", "")
            val newKey = buildSkinKey(skinInfo)
            return currentKey != newKey
        }
        return false
    }

    fun isSkinRestricted(skinInfo: SkinInfoForLite): Boolean {
        // Checks run in order: a skin matching isCurrentSkin or with trialDuration of 0 or less is
        // never restricted. Otherwise vipLevel 1 needs a partner or vip user, vipLevel 2 needs a
        // partner user, and any other level is open.
        return when {
            isCurrentSkin(skinInfo) -> false
            skinInfo.trialDuration <= 0L -> false
            else -> when (skinInfo.vipLevel) {
                1 -> !UserManager.isPartnerUser() && !UserManager.isVipUser()
                2 -> !UserManager.isPartnerUser()
                else -> false
            }
        }
    }

    fun saveUserSelectedDefault(isUserSelected: Boolean) {
        ConfigManager.putBoolean("appconfig", "user_selected_default_skin", isUserSelected, false)
    }

    fun saveSkinUsageType(usageType: Int) {
        ConfigManager.putInt("appconfig", "key_current_use_skin_usage_type", usageType, false)
    }

    fun getSkinTypeName(skinType: Int): String {
        // Any type outside 0 to 2 maps to unknown, so such skins share one unknown folder in the
        // paths below.
        return when (skinType) {
            0 -> "app_style"
            1 -> "player_style"
            2 -> "immersion_lyric_style"
            else -> "unknown"
        }
    }

    fun isSkinAvailable(skinInfo: SkinInfoForLite?): Boolean {
        // True for null, id 0, a skin matching isCurrentSkin, or a festival skin; the checks stop
        // at the first match.
        return skinInfo == null || isIdZero(skinInfo) || isCurrentSkin(skinInfo) || isFestivalSkin(skinInfo)
    }

    fun getCurrentStyleId(): Long {
        val skinInfoForLite = KwSkinManager.currentSkin
        // When KwSkinManager has no current skin, this falls back to the stored
        // key_player_style_id, or 0 if that is unset.
        return skinInfoForLite?.id ?: ConfigManager.getLong("appconfig",
            "key_player_style_id", 0L)
    }

    fun buildSkinKey(skinInfo: SkinInfoForLite): String {
        // Joins serial number, id and version with underscores: serial A, id 5 and version 2 give
        // A_5_2.
        return skinInfo.serialNumber + "_" + skinInfo.id + "_" + skinInfo.skinVersion
    }

    fun getSkinUsageType(skinInfo: SkinInfoForLite): Int {
        // Id 0 gives 1 and any other id gives 3, while getCurrentSkinUsageType returns -2 when
        // saveSkinUsageType never ran.
        return if (skinInfo.id == 0L) 1 else 3
    }

    fun getPlayerStyleId(): Long {
        // Uses the live style's skin id when both the style and its skinInfo are present, else the
        // stored key_player_style_id, or 0.
        val styleInfo = KwPlayerStyleManager.getStyleInfo().value
        if (styleInfo != null && styleInfo.skinInfo != null) {
            return styleInfo.skinInfo!!.id
        }
        return ConfigManager.getLong("appconfig",
            "key_player_style_id", 0L)
    }

    fun getSkinVersionKey(skinInfo: SkinInfoForLite): String {
        return skinInfo.id.toString() + "_" + skinInfo.skinVersion
    }

    fun getCurrentSkinUsageType(): Int {
        return ConfigManager.getInt("appconfig", "key_current_use_skin_usage_type", -2)
    }

    fun isAppStyle(skinInfo: SkinInfoForLite): Boolean {
        return skinInfo.type == 0
    }


    fun isCurrentSkin(skinInfo: SkinInfoForLite): Boolean {
        // Only the serial number is compared, so id and version play no part.
        return skinInfo.serialNumber == AppConfigHolder.impl.defaultSerialNumber
    }

    fun isDefaultAppSkin(skinInfo: SkinInfoForLite): Boolean {
        return this.isAppStyle(skinInfo) && isIdZero(skinInfo)
    }

    fun isIdZero(skinInfo: SkinInfoForLite): Boolean {
        return skinInfo.id == 0L
    }

    fun isFestivalSkin(skinInfo: SkinInfoForLite): Boolean {
        return skinInfo.festival == true
    }

    fun isPlayerStyle(skinInfo: SkinInfoForLite): Boolean {
        return skinInfo.type == 1
    }

    fun isUserSelectedDefault(): Boolean {
        return ConfigManager.getBooleanDefault("appconfig", "user_selected_default_skin", false)
    }

    fun getSkinDirectory(skinInfo: SkinInfoForLite): String {
        // Type 1, id 42 and version 3 give <base>player_style/42/3/, with <base> the directory
        // returned for 13. getSkinZipPath and getTempZipPath repeat this layout, so all three must
        // change together.
        return (DirIdResolver.getDirectory(13) + getSkinTypeName(skinInfo.type)
                + "/" + skinInfo.id + "/" + skinInfo.skinVersion + "/")
    }

    fun getSkinZipPath(skinInfo: SkinInfoForLite): String {
        return (DirIdResolver.getDirectory(13) + getSkinTypeName(skinInfo.type)
                + "/" + skinInfo.id + "/" + skinInfo.skinVersion + "/" + skinInfo.id + ".zip")
    }

    fun getTempZipPath(skinInfo: SkinInfoForLite): String {
        return DirIdResolver.getDirectory(13) + getSkinTypeName(skinInfo.type) + "/" + skinInfo.id + "/" + skinInfo.skinVersion + "/" + "temp.zip"
    }
}
