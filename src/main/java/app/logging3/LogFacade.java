/*
 * Static pass-through that sends error, info, debug and warning messages, with their tags,
 * straight to the matching Logger2 method.
 */
package app.logging3;

import logging.Logger2;

public final class LogFacade {
    private static LoggerHolder loggerHolder = new LoggerHolder();
    private static boolean enabled = false;

    public static void error(String tag,String msg){
        Logger2.error(tag,msg);
    }

    public static void info(String tag,String msg){
        Logger2.info(tag,msg);
    }

    public static void debug(String tag,String msg){
        Logger2.debug(tag,msg);
    }

    public static void warning(String tag,String msg){
        Logger2.warning(tag,msg);
    }

}
