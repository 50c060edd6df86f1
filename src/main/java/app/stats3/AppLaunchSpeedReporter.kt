/*
 * Measures app start and sends a single APP_START log. Callers mark the launch and activity
 * starts, record the end of the application phase and of named stages, and bracket the permission
 * request and the scale wait. All of these fill plain fields of this object. reportLaunchSpeed
 * subtracts the permission and scale-wait time from the activity phase, optionally adds the
 * application phase, and packs the stage costs into a JSON STAGE field. Nothing is reset
 * afterwards, so only the first report per process goes out.
 */
package app.stats3

import android.os.SystemClock
import app.config.ConfigManager
import app.config2.AppConfigHolder
import app.display2.SearchKeywordUtil
import logging.LogSender
import logging.Logger2
import app.prefs.multiprocess.MultiProcessPrefs
import app.ui.SkinUtils
import cn.zenrevik.base.log.LogDef
import cn.zenrevik.base.util.DeviceUtils
import java.util.HashMap
import org.json.JSONObject

object AppLaunchSpeedReporter {

    private var launchStartTime = 0L
    private var applicationLaunchTime = 0L
    private var activityStartTime = 0L
    private var activityLaunchTime = 0L
    private var reported = false
    private var totalLaunchTime = 0L

    private var permissionRequestStart = 0L// 权限申请开始时间
    private var permissionCost = 0L

    private var scaleWaitStart = 0L // scale wait开始时间
    private var scaleWaitCost = 0L
    private var adRequestTime = 0L

    /**
     * Stage durations keyed by name. A repeated name overwrites the earlier value, and
     * reportLaunchSpeed adds its summary keys to this same map.
     */
    private val stageCosts = HashMap<String, Long>()
    /**
     * Start of the current stage. It is set by markLaunchStart and markActivityStart and moved
     * forward after each recordStageEnd, so every stage is measured from the previous boundary.
     */
    private var stageStartTime = 0L

    fun markLaunchStart() {
        launchStartTime = SystemClock.elapsedRealtime()
        stageStartTime = launchStartTime
    }

    fun markActivityStart() {
        activityStartTime = SystemClock.elapsedRealtime()
        stageStartTime = activityStartTime
    }

    fun recordApplicationLaunchEnd() {
        applicationLaunchTime = SystemClock.elapsedRealtime() - launchStartTime
    }

    /**
     * For example, with markActivityStart at 1000 ms and recordStageEnd("a") at 1300 ms, stage a
     * costs 300 and the next stage counts from about 1300.
     */
    fun recordStageEnd(stageName: String) {
        val cost = SystemClock.elapsedRealtime() - stageStartTime
        stageStartTime = SystemClock.elapsedRealtime()
        stageCosts[stageName] = cost
        Logger2.debug("AppLaunchSpeedReporter", "stageEnd: $stageName cost: $cost")
    }

    fun markPermissionStart() {
        permissionRequestStart = SystemClock.elapsedRealtime()
    }

    fun recordPermissionCost() {
        // Only the first measurement after markPermissionStart is kept; once a nonzero cost is
        // stored, later calls are ignored. A negative difference is clamped to 0.
        if (permissionRequestStart > 0 && permissionCost == 0L) {
            permissionCost = SystemClock.elapsedRealtime() - permissionRequestStart
            permissionCost = kotlin.math.max(permissionCost, 0)
            Logger2.info("AppLaunchSpeedReporter", "mRequestPermissionCost $permissionCost")
        }
    }

    fun markScaleWaitStart() {
        scaleWaitStart = SystemClock.elapsedRealtime()
    }

    fun recordScaleWaitEnd() {
        // Same once-only guard as the permission cost, but without clamping.
        if (scaleWaitStart > 0 && scaleWaitCost == 0L) {
            scaleWaitCost = SystemClock.elapsedRealtime() - scaleWaitStart
            Logger2.info("AppLaunchSpeedReporter", "mScaleWaitStartTime $scaleWaitStart")
        }
    }

    fun reportLaunchSpeed() {
        // The flag is set before any work is done, so even a run that later drops an out-of-range
        // total blocks every later report.
        if (reported) return
        reported = true
        val t = SystemClock.elapsedRealtime()
        // Example: activity start at 1000, now at 4000, permission cost 800 and scale wait 200
        // give an activity time of 4000-1000-800-200 = 2000.
        activityLaunchTime = t - activityStartTime - permissionCost - scaleWaitCost
        val ignoreAppLaunch = ConfigManager.getServerBoolean(
            "key_ignore_application_launch",
            AppConfigHolder.impl.ignoreApplicationLaunchDefault()
        )
        // When the server switch is on, the application phase is left out of the total; the
        // switch's default comes from AppConfigHolder.
        totalLaunchTime = if (ignoreAppLaunch) activityLaunchTime else applicationLaunchTime + activityLaunchTime
        val initAdTime = 0
        val showAdTime = 0
        val stage = JSONObject()
        stageCosts["applicationLaunchTime"] = applicationLaunchTime
        stageCosts["activityLaunchTime"] = activityLaunchTime
        stageCosts["permissionTime"] = permissionCost
        stageCosts["adRequestTime"] = adRequestTime
        stageCosts["scaleWaitCost"] = scaleWaitCost
        stageCosts["totalTime"] = totalLaunchTime
        for (entry in stageCosts) {
            try {
                stage.put(entry.key, entry.value)
            } catch (e: Exception) {
                Logger2.info("AppLaunchSpeedReporter", "error ${e.message}")
            }
        }
        val isVip = MultiProcessPrefs.getBoolValue(
            "vip",
            "key_is_vip",
            false
        )
        // A total above 15000 ms, or at or below 0, is dropped without logging or sending.
        if (totalLaunchTime > 15000L || totalLaunchTime <= 0L) {
            return
        }
        Logger2.info("AppLaunchSpeedReporter", "stage: $stage")
        // Pipe-separated key:value record. INITAD_TIME, SHOWAD_TIME and AD_FROM are always 0 here.
        val log = "LAUNCH_TIME:" + totalLaunchTime + "|" +
            "LAUNCH_TYPE:" + getLaunchType() + "|" +
            "INITAD_TIME:" + initAdTime + "|" +
            "SHOWAD_TIME:" + showAdTime + "|" +
            "IS_VIP:" + isVip + "|" +
            "AD_FROM:" + 0.toString() + "|" +
            "STAGE:" + stage.toString() + "|" +
            "SKIN:" + SkinUtils.getCurrentStyleId() + "|" +
            "PLAYER_STYLE:" + SkinUtils.getPlayerStyleId()
        Logger2.info("AppLaunchSpeedReporter", log)
        LogSender.send(LogDef.LogType.APP_START.name, log, 0)
    }

    /**
     * Returns 1 when search history holds at most one entry and DeviceUtils reports a new install,
     * 2 when it holds at most one entry otherwise, and 0 when there is more history.
     */
    private fun getLaunchType(): Int {
        if (SearchKeywordUtil.getHistoryCount() <= 1L) {
            return if (DeviceUtils.isNewInstall()) {
                1
            } else {
                2
            }
        }
        return 0
    }
}
