// Stand-in for Tencent Mars xlog's log front (the native library can't load here): lines go to
// android.util.Log, and to the implementation set with setLogImp (the Xlog stand-in's file).
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
        void log(String tag, String msg);

        void flush();

        void close();
    }

    private static LogImp imp;
    private static boolean consoleOpen = true;

    public static void setLogImp(LogImp logImp) { imp = logImp; }

    public static void setConsoleLogOpen(boolean open) { consoleOpen = open; }

    public static void i(String tag, String msg) { write(android.util.Log.INFO, tag, msg); }

    public static void e(String tag, String msg) { write(android.util.Log.ERROR, tag, msg); }

    public static void w(String tag, String msg) { write(android.util.Log.WARN, tag, msg); }

    public static void d(String tag, String msg) { write(android.util.Log.DEBUG, tag, msg); }

    public static void v(String tag, String msg) { write(android.util.Log.VERBOSE, tag, msg); }

    private static void write(int priority, String tag, String msg) {
        if (consoleOpen || imp == null) android.util.Log.println(priority, tag, msg);
        if (imp != null) imp.log(tag, msg);
    }

    public static void appenderFlush() {
        if (imp != null) imp.flush();
    }

    public static void appenderFlushSync(boolean sync) { appenderFlush(); }

    public static void appenderClose() {
        if (imp != null) imp.close();
        imp = null;
    }
}
