/*
 * Fetches the startup configuration, keeps the parsed result in a singleton and answers pay, jump
 * and quality questions from it. registerDateReceiver issues the first request and listens for
 * date, time and timezone changes. The response handler parses the JSON, runs any cache clearing
 * it carries, applies support flags and animation frequency, and clears needsReload so reload
 * stops refetching. Jump getters return an entry only when it passes isValidJump, and quality
 * lookups read one character per quality position from the tier strings.
 */
package cn.zenrevik.autolite.startup

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import api.facade.KwApiV2
import app.startup.ClearCacheExecutor
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.util.QualityAnimationUtils
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.KwDate
import cn.zenrevik.base.util.parseIntOrDefault
import cn.zenrevik.base.util.parseLongOrZero
import cn.zenrevik.pay.AllPayModMgr
import events.EventBus
import logging.Logger2
import app.model.ResponseResult
import app.common.EvbeVikObserver
import org.json.JSONException
import org.json.JSONObject
import handle.RequestHandle
import x.ThemeColors
import app.user.UserInfoHelper

object StartUpConfigMgrImpl {
    private val TAG = "StartUpConfigMgrImpl"
    /**
     * Fallback poll interval, in seconds, used by getIntervalMillis.
     */
    private val defaultIntervalSeconds = 300

    var config: StartUpConfig? = null
        private set
    var frequency = 1
    /**
     * Starts true and becomes false only after a response parses, so reload refetches until the
     * first success and never after it.
     */
    private var needsReload = true
    private var configRequest: RequestHandle? = null
    private var dateReceiver: DateChangedReceiver? = null

    fun registerDateReceiver() {
        requestConfig()

        val filter =
            IntentFilter(Intent.ACTION_DATE_CHANGED).apply {
                addAction(Intent.ACTION_TIME_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            }
        dateReceiver = DateChangedReceiver()
        KwApp.getInstance().registerReceiver(dateReceiver, filter)
    }

    fun reload() {
        Logger2.info(TAG, "reload")
        if (needsReload) {
            requestConfig()
        }
    }

    /**
     * The result is in milliseconds: a freeModeInfoPollTime of 60 gives 60000, and no config gives
     * 300000.
     */
    fun getIntervalMillis(): Int = (config?.freeModeInfoPollTime ?: defaultIntervalSeconds) * 1000

    val isPayEnabled: Boolean
        get() = config?.showDolbyIcon ?: false

    val isAdEnabled: Boolean
        get() = config?.showZpIcon ?: false

    /**
     * Each of these getters returns null when the config, its entry, or the entry's toast or URL
     * check fails.
     */
    fun getSplashInfo(): StartUpJumpInfo? = config?.song?.takeIf { isValidJump(it) }

    fun getPopupInfo(): StartUpJumpInfo? = config?.supervip?.takeIf { isValidJump(it) }

    fun getFloatInfo(): StartUpJumpInfo? = config?.tsvip?.takeIf { isValidJump(it) }

    fun getCenterInfo(): StartUpJumpInfo? = config?.vipCenter?.takeIf { isValidJump(it) }

    fun getBottomInfo(): StartUpJumpInfo? = config?.vip?.takeIf { isValidJump(it) }

    fun getToastInfo(): StartUpJumpInfo? = config?.album?.takeIf { isValidJump(it) }

    fun getQualityText(
        qualityIndex: Int,
        isPlay: Boolean,
    ): String? {
        // Returns an empty string, not null, when there is no quality info; a null icon field can
        // still come back as null.
        val info =
            config?.qualityPayInfo ?: return ""
        val qualityStr = (if (isPlay) info.playQuality else info.downloadQuality) ?: return ""
        // With playQuality "0123" and qualityIndex 3 the level is 2, which gives carIcon; any
        // other level, including 0, yields an empty string.
        return when (parseQualityLevel(qualityStr, qualityIndex)) {
            1 -> info.vipIcon
            2 -> info.carIcon
            3 -> info.svipIcon
            else -> ""
        }
    }

    fun getQualityPayType(
        qualityIndex: Int,
        isPlay: Boolean,
        scope: Int,
    ): QualityPayType? {
        val info = config?.qualityPayInfo
        val qualityStr =
            if (isPlay) {
                if (scope == 1) info?.tsDownloadQuality else info?.downloadQuality
            } else {
                if (scope == 1) info?.tsPlayQuality else info?.playQuality
            }
        // A null tier string gives null, and a level that matches none of the four enum values
        // also gives null.
        return qualityStr?.let { str ->
            when (parseQualityLevel(str, qualityIndex)) {
                QualityPayType.FREE.value -> QualityPayType.FREE
                QualityPayType.LINUX_VIP.value -> QualityPayType.LINUX_VIP
                QualityPayType.CAR_VIP.value -> QualityPayType.CAR_VIP
                QualityPayType.SUPER_VIP.value -> QualityPayType.SUPER_VIP
                else -> null
            }
        }
    }

    /**
     * Partner status is checked before session, so a partner user with a session gets the super
     * VIP entry; unlike the jump getters, the result is not validated.
     */
    fun getNoCodeInfo(): StartUpJumpInfo? =
        when {
            UserInfoHelper.isPartnerUser() -> config?.downloadNoEnough?.sVip
            UserInfoHelper.hasValidSession() -> config?.downloadNoEnough?.carVip
            else -> config?.downloadNoEnough?.notVip
        }

    /**
     * 取 qualityStr 中第 qualityIndex 位作为付费等级，取不到时按音质推断
     */
    private fun parseQualityLevel(
        qualityStr: String,
        qualityIndex: Int,
    ): Int =
        try {
            // qualityIndex is 1-based, so index 1 reads the first character. An index of 0, or one
            // past the end (as with an empty string), throws and falls through to the
            // ordinal-based guess.
            qualityStr
                .substring(qualityIndex - 1, qualityIndex)
                .parseIntOrDefault(1)
        } catch (e: Exception) {
            when {
                // The fallback compares the index against MusicQuality ordinals: DB and above need
                // level 3, anything above HIGHQUALITY needs level 2, and the rest get 0.
                qualityIndex >= MusicQuality.DB.ordinal -> 3
                qualityIndex > MusicQuality.HIGHQUALITY.ordinal -> 2
                else -> 0
            }
        }

    private fun isValidJump(info: StartUpJumpInfo?): Boolean =
        info?.let {
            // Toast entries need non-empty toast text; every other type needs a URL beginning with
            // http.
            if (it.type == JumpType.TOAST.value) {
                !TextUtils.isEmpty(it.toast)
            } else {
                isHttpUrl(it.url)
            }
        } ?: false

    private fun applyConfig() {
        // Missing flags default to false, and a missing animation frequency defaults to 10.
        val db = config?.supportDb ?: false
        val zp = config?.supportZP ?: false
        val hires = config?.supportHires ?: false
        val freq = config?.animationFrequency ?: 10

        Logger2.info(TAG, "付费配置数据加载成功,支持db:$db,支持ZP:$zp,支持Hires:$hires,animationFrequency:$freq")
        BuildConfig.setSupportFlags(db, zp, hires)
        QualityAnimationUtils.setFrequency(freq)
    }

    private fun onConfigResponse(result: ResponseResult<String>) {
        if (result.isOk) {
            val json = result.data as String

            // An empty body leaves the current config and needsReload untouched, so a later reload
            // retries.
            if (json.isEmpty()) {
                return
            }

            Logger2.info(TAG, "请求啓動配置数据成功:${result.data}")

            // A JSONException replaces any earlier config with null, so the getters fall back to
            // their defaults until a later response parses.
            config = try { StartUpConfig.parse(json) } catch (e: JSONException) { null }

            if (config != null) {
                // Cache clearing runs from the raw JSON before the flags are applied and the pay
                // refresh timer is reset.
                parseClearCache(json)

                needsReload = false
                applyConfig()
                AllPayModMgr.updateRefreshTimer()
            } else {
                Logger2.info(TAG, "请求啓動配置数据解析失敗")
            }
        } else {
            Logger2.info(TAG, "请求啓動配置数据失敗")
        }
    }

    /**
     * 解析 clearCache 字段并执行清理
     */
    private fun parseClearCache(json: String) {
        try {
            val root = JSONObject(json)
            val cache = root.optJSONObject("clearCache")
            // An absent or empty clearCache, or a missing data object, skips clearing; verId
            // defaults to -1 and missing strings default to empty.
            if (cache == null || cache.length() <= 0) return
            val sysPushType = cache.optString("sysPushType", "")
            val data = cache.optJSONObject("data") ?: return
            val verId = data.optInt("verId", -1)
            val prod = data.optString("prod", "")
            val plat = data.optString("plat", "")
            val dirs = mutableListOf<String>()
            // Each dirs element is added as a string, with missing entries becoming empty strings;
            // a missing array leaves the list empty.
            data.optJSONArray("dirs")?.let { arr ->
                for (i in 0 until arr.length()) {
                    dirs += arr.optString(i, "")
                }
            }
            ClearCacheExecutor.execute(sysPushType, verId, prod, dirs, plat)
        } catch (e: Exception) {
            Logger2.error(TAG, "parseAndExecuteClearCache error", e)
        }
    }

    private fun isHttpUrl(url: String?): Boolean = url?.startsWith("http") == true || url?.startsWith("https") == true

    private fun requestConfig() {
        configRequest =
            KwApiV2.fetchStartUpConfigSimple {
                onConfigResponse(it)
            }
    }

    fun isDayChanged(date: KwDate?): Boolean =
        try {
            // Dates are compared as yyyyMMdd numbers, so only a later calendar day counts; moving
            // the clock back gives false.
            date?.formatWithPattern("yyyyMMdd").parseLongOrZero() <
                KwDate(System.currentTimeMillis()).formatWithPattern("yyyyMMdd").parseLongOrZero()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    class DateChangedReceiver : BroadcastReceiver() {
        /**
         * Starts at construction time and moves forward only when a broadcast finds that the day
         * has advanced.
         */
        private var lastDate: KwDate? = KwDate(System.currentTimeMillis())

        class RefreshCallback : EventBus.TypedCallback<EvbeVikObserver>() {
            override fun call() {
                target?.onChanged()
            }
        }

        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            val date = lastDate
            // Time and timezone broadcasts within the same day do nothing; a new day subscribes a
            // RefreshCallback that calls onChanged on its target when invoked.
            if (date != null && isDayChanged(date)) {
                lastDate = KwDate(System.currentTimeMillis())
                EventBus.getInstance()
                    .subscribe(ThemeColors.instance.getToken2(), RefreshCallback())
            }
        }
    }
}
