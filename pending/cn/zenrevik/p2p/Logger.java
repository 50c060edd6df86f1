/*
 * Routes log calls through a replaceable ILog held in a static field. The default logger drops
 * debug and verbose messages, prints info and warnings only when BuildConfig.isLogEnabled() is
 * true, and always prints errors through Logger2.
 */
package cn.zenrevik.p2p;

import cn.zenrevik.base.util.BuildConfig;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import logging.Logger2;

public class Logger {

    private static final Log log = LogFactory.getLog(Logger.class);
    /**
     * setLog can replace this default at any time, and setting it to null silences every level.
     */
    private static ILog mLogger = new ILog() {
        @Override
        public void d(String tag, String msg) {
        }

        @Override
        public void i(String tag, String msg) {
            if (BuildConfig.isLogEnabled()) {
                Logger2.i(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            Logger2.e(tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            if (BuildConfig.isLogEnabled()) {
                Logger2.w(tag, msg);
            }
        }

        @Override
        public void v(String tag, String msg) {
        }
    };

    public static void d(String tag, String msg) {
        // Each method copies the field into a local first, so a concurrent setLog(null) between
        // the null check and the call cannot cause a NullPointerException.
        ILog logger = mLogger;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        ILog logger = mLogger;
        if (logger != null) {
            logger.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        ILog logger = mLogger;
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        ILog logger = mLogger;
        if (logger != null) {
            logger.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        ILog logger = mLogger;
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public static void setLog(ILog logger) {
        mLogger = logger;
    }
}
