/*
 * Reports the app start event and the deprecated install event through LogReporter. Each event is
 * guarded by a static flag set from the report's result, so it is sent again on a later call until
 * one report succeeds. Start time is kept only for a successful start report.
 */
package api.facade;

import cn.zenrevik.base.log.sevicelevel.bean.AppLog;

import logging.ErrorLogger;

import app.servicelog.LogReporter;

public class AppStartReporter {
    private static final String TAG = "e";
    private static boolean appStartSent;
    private static boolean installSent;
    private static long appStartTime;

    public static void sendAppStart() {
        ErrorLogger.e(TAG, "sendAppStart:" + appStartSent);
        if (appStartSent)
            return;
        appStartSent = LogReporter.reportAppEvent(AppLog.LogType.Start);
        // Stores the wall-clock millisecond time of a successful start report, or 0 when the
        // report failed.
        appStartTime = appStartSent ? System.currentTimeMillis() : 0L;
    }

    @Deprecated
    public static void sendNewInstall() {
        ErrorLogger.e(TAG, "sendNewInstall:" + installSent);
        if (installSent)
            return;
        installSent = LogReporter.reportAppEvent(AppLog.LogType.Install);
    }
}
