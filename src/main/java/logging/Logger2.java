/*
 * Apart from setListener, each public method is one call to write with a priority fixed by its
 * name, so the many names are aliases grouped by level: DEBUG, VERBOSE, INFO, WARN and ERROR.
 * write is package-private, and Logger and ErrorLogger in the same package call it directly with
 * the same arguments. Each line goes first to android.util.Log and then, on the caller's thread,
 * to the listener stored by setListener. No setup order is needed: lines logged before a listener
 * is set reach logcat only, and init is just an INFO line under the default tag.
 */
package logging;

import android.util.Log;

/**
 * The app's logger: static methods by level, each as (msg), (tag, msg) or (tag, msg, throwable).
 * A Throwable given as the message is logged with its stack trace. Output goes to
 * android.util.Log and to the listener, if one is set.
 */
public final class Logger2 {

    /** Receives every line that is logged. */
    public interface LogListener {
        /**
         * priority is an android.util.Log level and tag is never null; msg is the plain text
         * without the stack trace, which arrives separately as t, so a receiver such as LogBridge
         * formats the trace itself.
         */
        void onLog(int priority, String tag, String msg, Throwable t);
    }

    /**
     * Taken whenever the tag reaching write is null, which every one-argument method passes.
     */
    private static final String DEFAULT_TAG = "KwLog";
    /**
     * volatile so a listener set on one thread is seen by write on every other; null means lines
     * go to logcat alone.
     */
    private static volatile LogListener listener;

    /**
     * Only static members; the private constructor keeps callers from creating one.
     */
    private Logger2() {
    }

    /** Logs the app's user agent once, so that each log starts with the build it came from. */
    public static void init(String userAgent) {
        // Goes through write like any other line, so a listener, when set, receives it too; at
        // INFO it passes LogBridge's filter even with verbose off.
        write(Log.INFO, DEFAULT_TAG, "init " + userAgent, null);
    }

    public static void setListener(LogListener logListener) {
        // A single slot: a new listener replaces the old one and null stops forwarding.
        listener = logListener;
    }

    /**
     * Package-private so that Logger and ErrorLogger share this one path; the public aliases here
     * differ from it only by a fixed priority and a null tag or throwable.
     */
    static void write(int priority, String tag, Object msg, Throwable t) {
        // A Throwable passed as msg with no t is split: it becomes t and its message becomes the
        // text, so error(new IOException("x")) logs text x plus the trace; a Throwable with no
        // message gives the text null. When t is already set, a Throwable msg stays msg and is
        // printed by its toString, with only t's trace.
        if (t == null && msg instanceof Throwable) {
            t = (Throwable) msg;
            msg = t.getMessage();
        }
        String realTag = tag == null ? DEFAULT_TAG : tag;
        // String.valueOf turns a null msg into the text null, so neither logcat nor the listener
        // gets a null message.
        String text = String.valueOf(msg);
        // Only the logcat line carries the trace, appended after a newline by getStackTraceString;
        // the listener gets text and t apart.
        Log.println(priority, realTag, t == null ? text : text + '\n' + Log.getStackTraceString(t));
        // The volatile field is read once into a local so a concurrent setListener(null) cannot
        // empty it between the check and the call.
        LogListener l = listener;
        if (l != null) {
            // Called synchronously on the logging thread after logcat; nothing here catches what
            // the listener throws, so it reaches the caller of the log method.
            l.onLog(priority, realTag, text, t);
        }
    }

    /**
     * debug, d, logDebug, logd, trace, print and printLog all log at DEBUG; trace is not VERBOSE.
     */
    public static void debug(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    /**
     * In every three-argument form a null tag still falls back to the default tag.
     */
    public static void debug(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void d(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void logDebug(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void logDebug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void logDebug(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void logd(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void logd(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void logd(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void trace(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void trace(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void trace(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void print(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void print(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void print(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void printLog(Object msg) {
        write(Log.DEBUG, null, msg, null);
    }

    public static void printLog(String tag, Object msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void printLog(String tag, Object msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    /**
     * verbose is the only VERBOSE alias; LogBridge drops these lines from the file log unless its
     * verbose switch is on.
     */
    public static void verbose(Object msg) {
        write(Log.VERBOSE, null, msg, null);
    }

    public static void verbose(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, Object msg, Throwable t) {
        write(Log.VERBOSE, tag, msg, t);
    }

    /**
     * info, i, log, logInfo, event and notice all log at INFO.
     */
    public static void info(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void i(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void log(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void log(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void logInfo(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void event(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void event(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void event(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void notice(Object msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void notice(String tag, Object msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void notice(String tag, Object msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    /**
     * warn, w, logWarn, warning and logWarning all log at WARN.
     */
    public static void warn(Object msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void w(Object msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void logWarn(Object msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void logWarn(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void logWarn(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void warning(Object msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void warning(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void warning(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void logWarning(Object msg) {
        write(Log.WARN, null, msg, null);
    }

    public static void logWarning(String tag, Object msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void logWarning(String tag, Object msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    /**
     * All eleven names from here to the end log at ERROR: error, e, logError, exception,
     * logException, errorWithThrowable, errorWithException, errorWithCause, logThrowable,
     * stackTrace and printException.
     */
    public static void error(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logError(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void logError(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void exception(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void exception(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void exception(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logException(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void logException(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logException(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    /**
     * The one- and two-argument forms pass null as t, so a trace appears only when msg itself is a
     * Throwable.
     */
    public static void errorWithThrowable(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void errorWithThrowable(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void errorWithException(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void errorWithException(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void errorWithException(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void errorWithCause(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void errorWithCause(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void errorWithCause(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logThrowable(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void logThrowable(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logThrowable(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void stackTrace(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void stackTrace(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void stackTrace(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void printException(Object msg) {
        write(Log.ERROR, null, msg, null);
    }

    public static void printException(String tag, Object msg) {
        write(Log.ERROR, tag, msg, null);
    }

    /**
     * For example, printException("Net", "load failed", ex) gives logcat the text load failed, a
     * newline and ex's trace under tag Net, and gives the listener ERROR, Net, load failed and ex.
     */
    public static void printException(String tag, Object msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }
}
