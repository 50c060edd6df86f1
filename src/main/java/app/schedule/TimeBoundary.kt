package app.schedule

import java.util.Calendar

/** Where day and night begin on the day of a given moment. */
interface TimeBoundary {
    fun getMorningStart(now: Calendar): Calendar

    fun getEveningStart(now: Calendar): Calendar
}
