/*
 * Switches the day/night skin by clock time. On register it gets today's morning and evening
 * boundaries from the TimeBoundary rule, pushes any change to DayNightModMgr, and arms one alarm
 * for the next boundary. That alarm, or a system time, timezone or date change broadcast, makes
 * the receiver run the same refresh again, which cancels both alarms before arming the next one.
 * The registered flag and the cached isNight are shared across these calls, and unregister cancels
 * the alarms and removes the receiver.
 */
package cn.zenrevik.autolite.mode.skin.daynight.followtime

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import app.display2.BroadcastUtils
import schedule.LoadFooterView
import app.schedule.TimeBoundary
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.daynight.DayNightModMgr
import logging.Logger2
import java.util.Calendar

class DefaultFollowTimeHandler(
    private val followTimeRule: TimeBoundary
) : LoadFooterView {

    companion object {
        private const val TAG = "DefaultFollowTimeHandler"
        private const val ACTION_SUN_RISE = "cn.zenrevik.kwmusiccar.ACTION_SUN_RISE"
        private const val ACTION_SUN_SET = "cn.zenrevik.kwmusiccar.ACTION_SUN_SET"
    }

    private var registered: Boolean = false
    /**
     * Starts from the manager's current state, so the first refresh only calls
     * DayNightModMgr.updateState when the computed value differs.
     */
    private var isNight: Boolean = DayNightModMgr.isDark()

    private val alarmReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                Logger2.info(TAG, "onReceive action = " + intent?.action)
                refreshSchedule()
            }
        }
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPendingIntent(action: String): PendingIntent {
        // Separate request codes keep the two PendingIntents distinct, so a freshly built intent
        // with the same action and code matches the one cancelAlarms must remove.
        val requestCode = when (action) {
            ACTION_SUN_RISE -> 1
            ACTION_SUN_SET -> 2
            else -> 0
        }
        val intent = Intent(action)
        return PendingIntent.getBroadcast(
            KwApp.getAppContext(), requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun cancelAlarms() {
        val alarmManager = ContextCompat.getSystemService(KwApp.getAppContext(), AlarmManager::class.java)
        if (alarmManager == null) {
            Logger2.error(TAG, "cancelAlarms error, alarmManager is null")
            return
        }

        alarmManager.cancel(createPendingIntent(ACTION_SUN_RISE))
        alarmManager.cancel(createPendingIntent(ACTION_SUN_SET))
    }

    private fun scheduleNext(now: Calendar, todaySunRise: Calendar, todaySunSet: Calendar) {
        cancelAlarms()

        // With boundaries 06:00 and 18:00: at 05:00 the next alarm is today's 06:00 sunrise, at
        // 12:00 today's 18:00 sunset, at 20:00 tomorrow's 06:00 sunrise.
        val next = when {
            now.before(todaySunRise) ->
                todaySunRise to ACTION_SUN_RISE
            now.before(todaySunSet) ->
                todaySunSet to ACTION_SUN_SET
            else -> // 获取明天的日出时间
                (todaySunRise.clone() as Calendar).apply { add(Calendar.DATE, 1) } to ACTION_SUN_RISE
        }

        setAlarmAt(next.first, next.second)
    }

    private fun setAlarmAt(calendar: Calendar, action: String) {
        val alarmManager = ContextCompat.getSystemService(KwApp.getAppContext(), AlarmManager::class.java)
        if (alarmManager == null) {
            Logger2.error(TAG, "setAlarmAt error, alarmManager is null")
            return
        }

        val pendingIntent = createPendingIntent(action)
        Logger2.info(TAG, "setAlarm action=$action, triggerAt=${calendar.time}")
        // RTC does not wake the device, so a boundary passed while asleep is handled when the
        // alarm is delivered after waking.
        AlarmManagerCompat.setAndAllowWhileIdle(
            alarmManager, AlarmManager.RTC, calendar.timeInMillis, pendingIntent
        )
    }

    private fun refreshSchedule() {
        val now = Calendar.getInstance()
        // Both boundaries are computed once from the same now and passed to both steps, so state
        // and next alarm agree.
        val todaySunRise = followTimeRule.getMorningStart(now)
        val todaySunSet = followTimeRule.getEveningStart(now)
        updateState(now, todaySunRise, todaySunSet)
        scheduleNext(now, todaySunRise, todaySunSet)
    }

    private fun updateState(now: Calendar, todaySunRise: Calendar, todaySunSet: Calendar) {
        // Night is anything outside [sunrise, sunset)
        val newIsNight = !(!now.before(todaySunRise) && now.before(todaySunSet))
        Logger2.info(TAG, "[updateState] last: $isNight, new: $newIsNight")
        if (isNight != newIsNight) {
            isNight = newIsNight
            DayNightModMgr.updateState(isNight)
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun register(): Boolean {
        // A repeated register returns the cached state without adding the receiver or alarm again.
        if (registered) return isNight
        Logger2.info(TAG, "register")
        registered = true
        val filter = IntentFilter().apply {
            addAction(ACTION_SUN_RISE)
            addAction(ACTION_SUN_SET)
            // Clock, timezone or date changes can make the pending alarm's time wrong, so they
            // also trigger a refresh.
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            addAction(Intent.ACTION_DATE_CHANGED)
        }
        BroadcastUtils.registerReceiver2(alarmReceiver, filter)
        refreshSchedule()

        return isNight
    }

    override fun unregister() {
        if (!registered) return
        Logger2.info(TAG, "unRegister")
        registered = false
        // Alarms are cancelled first so no boundary broadcast is left pending once the receiver is
        // gone.
        cancelAlarms()
        BroadcastUtils.unregisterReceiver2(alarmReceiver)
    }
}
