/*
 * Routes logging.Logger calls to android.util.Log under the tag given at construction. Each call
 * drops Level.OFF, maps the java.util.logging level to an Android priority and prints the message.
 * The throwable variant appends the stack trace to the message first.
 */
package we;

import android.util.Log;

import java.util.logging.Level;

import logging.Logger;

public class AndroidLogger implements Logger
{
    /**
     * Set once during class initialization, from whether android.util.Log could be loaded by name.
     */
    public static final boolean hasAndroidLog;
    public final String tag;

    static {
        boolean available = false;
        // A ClassNotFoundException is swallowed and leaves the flag false, so class loading does
        // not fail on that path.
        try {
            Class.forName("android.util.Log");
            available = true;
        } catch (ClassNotFoundException e) {
            // ignored
        }
        hasAndroidLog = available;
    }

    public AndroidLogger(String tag)
    {
        this.tag = tag;
    }

    @Override
    public void log(Level level, String msg, Throwable e)
    {
        if (level == Level.OFF) {
            return;
        }
        // The trace goes after a newline, so the message and the stack trace are printed as a
        // single Log entry.
        msg += "\n" + Log.getStackTraceString(e);
        Log.println(toAndroidPriority(level), tag, msg);
    }

    @Override
    public void log(Level level, String msg)
    {
        if (level == Level.OFF){
            return;
        }
        Log.println(toAndroidPriority(level), tag, msg);
    }

    /**
     * Uses the standard level values: FINEST 300, FINER 400, FINE 500, CONFIG 700, INFO 800,
     * WARNING 900, SEVERE 1000. For example, FINER (400) is below FINE and maps to VERBOSE. CONFIG
     * (700) maps to DEBUG, WARNING (900) to WARN, and SEVERE or any higher custom value to ERROR.
     */
    private int toAndroidPriority(Level level)
    {
        int levelInt = level.intValue();
        // CONFIG, FINE, FINER, FINEST
        if (levelInt < Level.INFO.intValue()) {
            if (levelInt < Level.FINE.intValue()) {
                return Log.VERBOSE;
            }
            return Log.DEBUG;
        }
        // INFO, WARNING, SEVERE
        if (levelInt < Level.WARNING.intValue()) {
            return Log.INFO;
        } else if (levelInt < Level.SEVERE.intValue()) {
            return Log.WARN;
        }
        return Log.ERROR;
    }

    public static boolean isAndroidAvailable()
    {
        return hasAndroidLog;
    }
}
