/* Stand-in for the hot-patch loader's log (Tencent RFix), which can't be had here: it writes to the sink the app sets. */
package com.tencent.rfix.loader.log;

public final class RFixLog {
    private static IRFixLog logImpl;

    private RFixLog() {
    }

    public static void setLogImpl(IRFixLog impl) {
        logImpl = impl;
    }

    public static void i(String tag, String msg) {
        if (logImpl != null) {
            logImpl.i(tag, msg);
        }
    }
}
