/*
 * Implements TimeBoundary by cloning the given Calendar and setting the clone to exactly 18:00 or
 * 06:00 on the same date, leaving the input unchanged.
 */
package app.schedule

import java.util.Calendar

/**
 * 白夜切换时间计算：早上 6 点、晚上 18 点
 */
class DayPeriodCalculator : TimeBoundary {
    /**
     * 早上开始的小时
     */
    private val morningHour = 6

    /**
     * 晚上开始的小时
     */
    private val eveningHour = 18

    override fun getEveningStart(now: Calendar): Calendar {
        // For example, 21:15 yields 18:00:00.000 of that same day, even though that time has
        // already passed.
        val start = now.clone() as Calendar
        start[Calendar.HOUR_OF_DAY] = eveningHour
        start[Calendar.MINUTE] = 0
        start[Calendar.SECOND] = 0
        start[Calendar.MILLISECOND] = 0
        return start
    }

    override fun getMorningStart(now: Calendar): Calendar {
        val start = now.clone() as Calendar
        start[Calendar.HOUR_OF_DAY] = morningHour
        start[Calendar.MINUTE] = 0
        start[Calendar.SECOND] = 0
        start[Calendar.MILLISECOND] = 0
        return start
    }
}
