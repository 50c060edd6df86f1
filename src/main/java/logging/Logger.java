/*
 * Forwards each call to Logger2.write with a fixed priority, reaching that package-private method
 * because it shares the logging package; it keeps no state and needs no setup. Output and listener
 * forwarding are whatever Logger2 does at the time of the call.
 */
package logging;

import android.util.Log;

/**
 * The shorter logger that part of the code calls; it writes through {@link Logger2}.
 */
public final class Logger {

    private Logger() {
    }

    /**
     * debug and d log at DEBUG; one-argument forms pass a null tag, so Logger2 uses its default
     * tag.
     */
    public static void debug(Object msg) {
        Logger2.write(Log.DEBUG, null, msg, null);
    }

    public static void debug(String tag, Object msg) {
        Logger2.write(Log.DEBUG, tag, msg, null);
    }

    /**
     * t is passed on as given; a null t with a Throwable msg still yields a stack trace, because
     * Logger2.write moves msg into t.
     */
    public static void debug(String tag, Object msg, Throwable t) {
        Logger2.write(Log.DEBUG, tag, msg, t);
    }

    public static void d(Object msg) {
        Logger2.write(Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, Object msg) {
        Logger2.write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Object msg, Throwable t) {
        Logger2.write(Log.DEBUG, tag, msg, t);
    }

    /**
     * info, i and log all log at INFO, the same level log has in Logger2.
     */
    public static void info(Object msg) {
        Logger2.write(Log.INFO, null, msg, null);
    }

    public static void info(String tag, Object msg) {
        Logger2.write(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, Object msg, Throwable t) {
        Logger2.write(Log.INFO, tag, msg, t);
    }

    public static void i(Object msg) {
        Logger2.write(Log.INFO, null, msg, null);
    }

    public static void i(String tag, Object msg) {
        Logger2.write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Object msg, Throwable t) {
        Logger2.write(Log.INFO, tag, msg, t);
    }

    public static void log(Object msg) {
        Logger2.write(Log.INFO, null, msg, null);
    }

    public static void log(String tag, Object msg) {
        Logger2.write(Log.INFO, tag, msg, null);
    }

    public static void log(String tag, Object msg, Throwable t) {
        Logger2.write(Log.INFO, tag, msg, t);
    }

    /**
     * warn and w log at WARN.
     */
    public static void warn(Object msg) {
        Logger2.write(Log.WARN, null, msg, null);
    }

    public static void warn(String tag, Object msg) {
        Logger2.write(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Object msg, Throwable t) {
        Logger2.write(Log.WARN, tag, msg, t);
    }

    public static void w(Object msg) {
        Logger2.write(Log.WARN, null, msg, null);
    }

    public static void w(String tag, Object msg) {
        Logger2.write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, Object msg, Throwable t) {
        Logger2.write(Log.WARN, tag, msg, t);
    }

    /**
     * error and errorWithException log at ERROR.
     */
    public static void error(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void error(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }

    /**
     * A String msg here logs no stack trace; only a Throwable msg, or a t in the three-argument
     * form, brings one.
     */
    public static void errorWithException(Object msg) {
        Logger2.write(Log.ERROR, null, msg, null);
    }

    public static void errorWithException(String tag, Object msg) {
        Logger2.write(Log.ERROR, tag, msg, null);
    }

    /**
     * If both msg and t are Throwables, msg is printed by its toString and only t's trace follows.
     */
    public static void errorWithException(String tag, Object msg, Throwable t) {
        Logger2.write(Log.ERROR, tag, msg, t);
    }
}
