package logbridge;

import android.util.Log;

import logging.Logger2;

/**
 * Bridges the app's log lines into the file log (xlog) once it is mounted. Debug and verbose lines
 * go there only when verbose is on.
 */
public final class LogBridge {
    private static volatile boolean verbose;

    private LogBridge() {
    }

    public static void setVerbose(boolean on) {
        verbose = on;
    }

    public static void install() {
        Logger2.setListener((priority, tag, msg, t) -> {
            if (priority < Log.INFO && !verbose) {
                return;
            }
            String line = t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
            if (priority >= Log.ERROR) {
                com.tencent.mars.xlog.Log.e(tag, line);
            } else if (priority == Log.WARN) {
                com.tencent.mars.xlog.Log.w(tag, line);
            } else if (priority == Log.INFO) {
                com.tencent.mars.xlog.Log.i(tag, line);
            } else if (priority == Log.DEBUG) {
                com.tencent.mars.xlog.Log.d(tag, line);
            } else {
                com.tencent.mars.xlog.Log.v(tag, line);
            }
        });
    }
}
