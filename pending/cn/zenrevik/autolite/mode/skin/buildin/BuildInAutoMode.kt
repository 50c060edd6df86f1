/*
 * Keeps the built-in skin following the clock, light from 06:00 and dark from 18:00. register
 * hooks a broadcast receiver for the two skin actions and schedules one alarm per action. When an
 * alarm fires, the receiver switches the skin through KwSkinManager and schedules both alarms
 * again, because each alarm fires only once. getExpectedSkinAction gives the action that fits the
 * current time, so a caller can apply the right skin at once, and unregister detaches the
 * receiver.
 */
package cn.zenrevik.autolite.mode.skin.buildin

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.mode.skin.KwSkinManager
import java.util.Calendar
import logging.Logger
import receiver.ReceiverHelper

/**
 * 内置皮肤跟随时间自动切换
 */
class BuildInAutoMode {
    /**
     * Any action other than the light one selects the dark skin; an intent without an action is
     * only logged and then ignored.
     */
    private val alarmReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.info("AutoModeSkinUtil", "onReceive action = " + (intent?.action))
            val action: String = intent?.action ?: return
            KwSkinManager.switchSkin(
                when (action) {
                    "cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN" -> BuildInSkinMgr.getLightMode()
                    else -> BuildInSkinMgr.getDarkMode()
                }
            )

            // 切换后重新设置下一次的定时器
            scheduleAlarms()
        }
    }

    // 设置白天模式在早上6点
    private fun getLightStartTime(): Calendar = Calendar.getInstance().apply {
        this.set(Calendar.HOUR_OF_DAY, 6)
        this.set(Calendar.MINUTE, 0)
        this.set(Calendar.SECOND, 0)
    }

    // 设置夜间模式在晚上6点
    private fun getDarkStartTime(): Calendar = Calendar.getInstance().apply {
        this.set(Calendar.HOUR_OF_DAY, 18)
        this.set(Calendar.MINUTE, 0)
        this.set(Calendar.SECOND, 0)
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun setAlarm(calendar: Calendar, action: String) {
        val context = KwApp.getAppContext()
        val alarmManager: AlarmManager? = ContextCompat.getSystemService(context, AlarmManager::class.java)
        if (alarmManager != null) {
            // Both actions use request code 0, but their intents differ by action, so each action
            // gets its own PendingIntent and cancel removes only the earlier alarm for this same
            // action.
            val alarmIntent: PendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                Intent(action),
                PendingIntent.FLAG_IMMUTABLE
            )

            // 初始化定时器前 先取消之前的定时器
            alarmManager.cancel(alarmIntent)

            // The next trigger is today at the target time, or tomorrow if that time has passed;
            // at 10:00 the 06:00 light alarm lands on tomorrow 06:00 and the 18:00 dark alarm on
            // today 18:00.
            val cal = Calendar.getInstance()
            if (cal.after(calendar)) {
                cal.add(Calendar.HOUR_OF_DAY, 24)
            }
            cal[Calendar.HOUR_OF_DAY] = calendar[Calendar.HOUR_OF_DAY]
            cal[Calendar.MINUTE] = calendar[Calendar.MINUTE]
            cal[Calendar.SECOND] = calendar[Calendar.SECOND]

            Logger.info("AutoModeSkinUtil", "setAlarm action = $action, calendar.time = " + cal.time)

            // The alarm fires once and may wake the device even while idle, which is why the
            // receiver reschedules after each firing.
            AlarmManagerCompat.setAndAllowWhileIdle(
                alarmManager,
                AlarmManager.RTC_WAKEUP,
                cal.timeInMillis,
                alarmIntent
            )
        }
    }

    private fun scheduleAlarms() {
        setAlarm(getLightStartTime(), "cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN")
        setAlarm(getDarkStartTime(), "cn.zenrevik.kwmusiccar.ACTION_DARK_SKIN")
    }

    companion object

    /**
     * Light only when now is strictly between today's 06:00:00 and 18:00:00; 12:30 gives light,
     * while 18:30 or 05:00 gives dark.
     */
    fun getExpectedSkinAction(): String {
        val cal: Calendar = Calendar.getInstance()
        return if (cal.after(getLightStartTime()) && cal.before(getDarkStartTime())) {
            // 白天模式
            "cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN"
        } else {
            "cn.zenrevik.kwmusiccar.ACTION_DARK_SKIN"
        }
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun register() {
        Logger.info("AutoModeSkinUtil", "registerSkinAutoMode")
        IntentFilter().apply {
            addAction("cn.zenrevik.kwmusiccar.ACTION_LIGHT_SKIN")
            addAction("cn.zenrevik.kwmusiccar.ACTION_DARK_SKIN")
        }.also {
            ReceiverHelper.registerReceiver(alarmReceiver, it)
        }

        scheduleAlarms()
    }

    fun unregister() {
        Logger.info("AutoModeSkinUtil", "unRegisterSkinAutoMode")
        try {
            // Unregistering a receiver that is not registered throws, so the error is logged
            // instead of propagated and unregister can be called in any state.
            KwApp.getAppContext().unregisterReceiver(alarmReceiver)
        } catch (e: Exception) {
            Logger.error("AutoModeSkinUtil", "unRegisterSkinAutoMode error = " + e.message)
        }
    }
}
