/*
 * Forwards each call to Logger2.write, which is package-private and reachable because this class
 * sits in the same logging package; nothing is stored here. The priority is fixed by the method
 * name, not by the arguments, and one-argument forms pass a null tag that Logger2 turns into its
 * default tag.
 */
package logging;

import android.util.Log;

/**
 * Logger for faults and their context; it writes through {@link Logger2}.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    /**
     * debug is the only DEBUG entry here; LogBridge keeps such lines out of the file log unless
     * its verbose switch is on.
     */
    public static void debug(Object msg) {
        Logger2.write(Log.DEBUG, null, msg, null);
    }

    public static void debug(String tag, Object msg) {
        Logger2.write(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, Object msg, Throwable t) {
        Logger2.write(Log.DEBUG, tag, msg, t);
    }

    /**
     * log and logInfo both log at INFO.
     */
    public static void log(Object msg) {
        Logger2.write(Log.INFO, null, msg, null);
    }

    public static void log(String tag, Object msg) {
        Logger2.write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Object msg, Throwable t) {
        Logger2.write(Log.INFO, tag, msg, t);
    }

    public static void logInfo(Object msg) {
        Logger2.write(Log.INFO, null, msg, null);
    }

    public static void logInfo(String tag, Object msg) {
        Logger2.write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg, Throwable t) {
        Logger2.write(Log.INFO, tag, msg, t);
    }

    /**
     * logWarn is the only WARN entry here.
     */
    public static void logWarn(Object msg) {
        Logger2.write(Log.WARN, null, msg, null);
    }

    public static void logWarn(String tag, Object msg) {
        Logger2.write(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String tag, Object msg, Throwable t) {
        Logger2.write(Log.WARN, tag, msg, t);
    }

    /**
     * e, error, logError, exception and report all log at ERROR; report goes through the same
     * Logger2.write as the others, to logcat and to any listener.
     */
    public static void e(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }

    public static void error(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }

    public static void logError(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void logError(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }

    /**
     * With a String msg no stack trace is printed; a Throwable passed as msg is split by
     * Logger2.write into its message and its trace.
     */
    public static void exception(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void exception(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    public static void exception(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }

    public static void report(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void report(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    /**
     * For example, report("Net", "load failed", ex) logs under tag Net the text load failed, then
     * a newline and ex's trace in logcat.
     */
    public static void report(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }
}
