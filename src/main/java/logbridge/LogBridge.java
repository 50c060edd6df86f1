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
            com.tencent.mars.xlog.Log.i(tag, t == null ? msg : msg + '\n' + Log.getStackTraceString(t));
        });
    }
}
