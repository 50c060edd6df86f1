package report

import app.push2.PushTask
import reporting.EventBus
import logging.Logger2

/**
 * Simple App report recorder.
 *
 * A click report from an offline push is recorded here first and
 * submitted on a later report command.
 *
 */
object ReportRecorder {

    @JvmField
    var pendingReportEvent: PushTask? = null

    /**
     * A second save before reporting replaces the first, so only the latest click is kept.
     */
    fun savePendingReport(reportEvent: PushTask) {
        Logger2.debug("ReportRecorder", "recordOfflinePushClick")
        pendingReportEvent = reportEvent
    }

    fun reportPendingClick() {
        if (hasPendingReport()) {
            Logger2.debug("ReportRecorder", "reportOfflinePushClick")
            EventBus.getInstance().report(pendingReportEvent)
            // Cleared after reporting, so each saved click is reported once.
            pendingReportEvent = null
        }
    }

    fun hasPendingReport(): Boolean {
        return pendingReportEvent != null
    }

}
