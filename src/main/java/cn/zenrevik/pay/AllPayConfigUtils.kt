/*
 * Turns the server's listening-period data into a remaining-seconds count and then into a strategy
 * key chosen by login state and remaining minutes. It also formats that time as countdown text,
 * stores the period state per logged-in uid in ConfigManager, and reads sections of
 * AllPayModMgr.config. Most per-user getters index their section map by AllPayModMgr.strategyKey,
 * so they return null until both the config and a matching key exist.
 */
package cn.zenrevik.pay

import cn.zenrevik.base.bean.UserInfo
import android.os.SystemClock
import app.allpay.AllPayAudioConfig
import app.allpay.AllPayMineConfig
import app.allpay.AllPayMineIconConfig
import app.allpay.AllPayUser
import app.allpay.AudioConfig
import app.allpay.BottomListConfig
import app.allpay.InterceptConfig
import app.allpay.PlayBarConfig
import app.allpay.SongListConfig
import app.allpay.TimeStrategy
import app.allpay.TopConfig
import app.config.ConfigManager
import app.prefs.multiprocess.MultiProcessPrefs
import app.user.UserInfoHelper
import cn.zenrevik.base.util.CallRateLimiter
import logging.Logger2

object AllPayConfigUtils {
    /**
     * Returned by getTimeStrategyKey for partner users or users with a valid session, before any
     * config list is consulted.
     */
    private const val minStrategyKey = "timeStrategyMin"
    /**
     * Returned for any user who is not in ONLINE_STATE, including when no user info exists.
     */
    private const val noLoginStrategyKey = "timeStrategyNologin"

    private val logTag = "AllPayConfigUtils"

    fun getCurrentUserKey(): String? {
        return AllPayModMgr.strategyKey
    }

    /**
     * 根据过期时间、接收时间和起始开机时长计算剩余秒数。
     *
     * @return 剩余秒数；参数非法时返回 0。
     */
    @JvmStatic
    fun remainingSeconds(expireTimeMs: Long?, receiveTimeMs: Long?, startElapsedTimeMs: Long?): Long {
        if (expireTimeMs == null || expireTimeMs <= 0) {
            return 0
        }
        // 缺少接收时间或起始开机时长时，直接按系统时间计算。
        if (receiveTimeMs == null || receiveTimeMs <= 0 ||
            startElapsedTimeMs == null || startElapsedTimeMs <= 0
        ) {
            // Wall-clock fallback: an expiry 90 500 ms after now gives 90, and a past expiry gives
            // 0.
            return Math.max((expireTimeMs - System.currentTimeMillis()) / 1000, 0L)
        }
        // An expiry not after the receive time means the period was already over when the data
        // arrived.
        if (expireTimeMs <= receiveTimeMs) {
            return 0
        }
        // SystemClock.elapsedRealtime counts from boot and ignores wall-clock changes, so changing
        // the device time cannot extend the period.
        val elapsedTime = getElapsedTime()
        val nowByElapsedTime = elapsedTime - startElapsedTimeMs
        // Granted duration minus time elapsed since receipt: 600 000 ms granted and 120 000 ms
        // elapsed leaves 480 000 ms, returned as 480.
        val remainingTimeMs = (expireTimeMs - receiveTimeMs) - nowByElapsedTime
        return Math.max(remainingTimeMs / 1000, 0L)
    }

    /**
     * 返回根据登录状态和剩余时间匹配到的时间策略 key。
     *
     * @param availableTimeSec 可用剩余秒数。
     */
    @JvmStatic
    fun getTimeStrategyKey(configs: List<TimeStrategy>?, availableTimeSec: Long): String? {
        val userInfo = UserInfoHelper.getUserInfo()
        if (userInfo == null || userInfo.getState() != UserInfo.ONLINE_STATE) {
            return noLoginStrategyKey
        }
        if (UserInfoHelper.isPartnerUser() || UserInfoHelper.hasValidSession()) {
            return minStrategyKey
        }
        // Seconds are rounded up to whole minutes, so 61 gives 2 and 60 gives 1. Negative input
        // rounds toward zero and is clamped to 0 below.
        val seconds = Math.ceil((availableTimeSec * 1.0) / 60).toInt()
        val allPayTime = AllPayModMgr.remainTime
        val hasGiftTime = AllPayModMgr.isAllPayEnabled()
        // Logging goes through CallRateLimiter so frequent calls do not flood the log.
        if (CallRateLimiter.tryAcquire("log_can_excute_$logTag")) {
            Logger2.log(logTag, "lastTimeSecond:$availableTimeSec,allPayTime:$allPayTime,hasGiftTime:$hasGiftTime")
        }
        return when {
            allPayTime > 0 -> findContentAt(configs, Math.max(seconds, 0))
            // Only when remainTime is not positive and isAllPayEnabled is true does the lookup try
            // the item marked -2/-2 first, falling back to the minute range.
            hasGiftTime -> findExpiredItem(configs) ?: findContentAt(configs, Math.max(seconds, 0))
            else -> findContentAt(configs, Math.max(seconds, 0))
        }
    }

    /**
     * 从后向前查找分钟数落在区间内的时间策略 key。
     */
    private fun findContentAt(configs: List<TimeStrategy>?, minute: Int): String? {
        if (configs == null) return null
        // Ranges are (minTime, maxTime], and maxTime -1 means no upper bound. For minute 5, {0,5}
        // matches but {5,10} does not. When ranges overlap, the last entry in the list wins.
        return configs.lastOrNull { i ->
            i.minTime != null && i.maxTime != null && !i.timeStrategyKey.isNullOrEmpty() &&
                ((i.maxTime == -1 && minute > i.minTime) || (minute > i.minTime && minute <= i.maxTime))
        }?.timeStrategyKey
    }

    /**
     * 格式化剩余时间
     */
    fun formatDuration(seconds: Long): String {
        // Negative input shows as zero. For example, 3725 gives 01:02:05 and 125 gives 02:05.
        // Hours are not capped, so 360000 gives 100:00:00.
        val totalSeconds = seconds.coerceAtLeast(0L)
        val hours = totalSeconds / 3600
        val remaining = totalSeconds % 3600
        val minutes = remaining / 60
        val secs = remaining % 60
        return if (hours >= 1) {
            "${padTwoDigits(hours)}:${padTwoDigits(minutes)}:${padTwoDigits(secs)}"
        } else {
            "${padTwoDigits(minutes)}:${padTwoDigits(secs)}"
        }
    }

    /**
     * 替换文本中的占位符（默认 `t%`）为格式化后的剩余时间。
     */
    fun getShowContent(
        context: String? = "",
        placeholder: String = "t%",
        timeProvider: () -> Long = { AllPayModMgr.remainTime }
    ): String {
        // A null context is treated as empty, and an empty result becomes "00:00". timeProvider is
        // still called even when the text has no placeholder.
        val text = context.orEmpty()
        return text
            .replace(placeholder, formatDuration(timeProvider()))
            .takeIf { it.isNotEmpty() } ?: "00:00"
    }

    /**
     * Replaces every literal occurrence of placeholder with price, and a null context yields an
     * empty string.
     */
    fun replacePlaceholder(
        context: String?,
        placeholder: String,
        price: String,
    ): String {
        val text = context.orEmpty()
        return text
            .replace(placeholder, price)
    }

    /**
     * 查找 minTime 与 maxTime 均为 -2 的策略项。
     */
    private fun findExpiredItem(configs: List<TimeStrategy>?): String? {
        if (configs == null) return null
        // Unlike findContentAt, the first matching entry wins here.
        return configs.firstOrNull { i -> i.minTime == -2 && i.maxTime == -2 }?.timeStrategyKey
    }


    private fun padTwoDigits(value: Long): String = value.toString().padStart(2, '0')

    fun getElapsedTime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * 保存全局畅听状态
     */
    fun saveAllPayState(bean: AllPayUser?) {
        // Keys are suffixed with the last login uid, which defaults to "0", so each account keeps
        // separate entries.
        val lastUid = MultiProcessPrefs.getStringValue("", "login_uid", "0")
        if (bean == null) {
            // A null bean clears all three entries by writing empty strings.
            ConfigManager.putString("appconfig", "key_all_pay_end_time_info_" + lastUid, "", false)
            ConfigManager.putString("appconfig", "key_all_pay_stage_key_" + lastUid, "", false)
            ConfigManager.putString("appconfig", "key_all_pay_user_identity_" + lastUid, "", false)
        } else {
            // 保存结束时间信息、阶段 key 与用户身份
            ConfigManager.putString("appconfig", "key_all_pay_end_time_info_" + lastUid, "${bean.endTime}_${bean.serverTime}_${bean.balance}", false)
            // A null stageKey is stored as an empty string.
            ConfigManager.putString("appconfig", "key_all_pay_stage_key_" + lastUid, bean.stageKey ?: "", false)
            ConfigManager.putString("appconfig", "key_all_pay_user_identity_" + lastUid, bean.identity.orEmpty(), false)
        }
    }

    /**
     * mineIcon and timeOutConfig are single sections, while the getters below look up maps by the
     * current strategy key.
     */
    fun getPayConfig(): AllPayMineIconConfig? {
        return AllPayModMgr.config?.mineIcon
    }

    fun getPayRuleConfig(): AudioConfig? {
        return AllPayModMgr.config?.timeOutConfig
    }

    fun getUserPayBase(): AllPayAudioConfig? {
        // A null strategy key is passed to the map lookup unchanged.
        return AllPayModMgr.config?.audioConfig?.get(getCurrentUserKey())
    }

    fun getUserPayInfo(): AllPayMineConfig? {
        return AllPayModMgr.config?.mineConfig?.get(getCurrentUserKey())
    }

    fun getUserPayLimit(): SongListConfig? {
        return AllPayModMgr.config?.songListConfig?.get(getCurrentUserKey())
    }

    fun getUserPayStatus(): SongListConfig? {
        return AllPayModMgr.config?.searchConfig?.get(getCurrentUserKey())
    }

    fun getUserPayDetail(): PlayBarConfig? {
        return AllPayModMgr.config?.playBarConfig?.get(getCurrentUserKey())
    }

    fun getUserPayExtra(): InterceptConfig? {
        return AllPayModMgr.config?.playingInterceptConfig?.get(getCurrentUserKey())
    }

    fun getUserPayRecord(): BottomListConfig? {
        return AllPayModMgr.config?.playingBottomConfig?.get(getCurrentUserKey())
    }

    fun getUserPayItem(): TopConfig? {
        return AllPayModMgr.config?.playingTopConfig?.get(getCurrentUserKey())
    }
}
