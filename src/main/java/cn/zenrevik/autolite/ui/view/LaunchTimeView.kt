/*
 * Marker view whose drawing ends the "activityInitShow" launch stage, reports launch speed and
 * logs the elapsed realtime; each draw pass repeats all three calls, not only the first.
 */
package cn.zenrevik.autolite.ui.view

import android.content.Context
import android.graphics.Canvas
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import logging.Logger2
import app.stats3.AppLaunchSpeedReporter

class LaunchTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        AppLaunchSpeedReporter.recordStageEnd("activityInitShow")
        AppLaunchSpeedReporter.reportLaunchSpeed()
        Logger2.log("AppStartup", "开始上报 ${SystemClock.elapsedRealtime()}")
    }

}
