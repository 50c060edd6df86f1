/*
 * Stand-in for the hot-patch SDK's start (Tencent RFix), which can't be had here: it asks no
 * server for patches; it reports an empty configuration to the listener and returns a handle
 * whose load result holds no patch.
 */
package com.tencent.rfix.lib;

import com.tencent.rfix.entry.DefaultRFixApplicationLike;
import com.tencent.rfix.loader.log.RFixLog;

public final class RFixInitializer {
    private RFixInitializer() {
    }

    public static RFix initialize(DefaultRFixApplicationLike applicationLike, RFixParams params, RFixListener listener) {
        RFixLog.i("RFixInitializer", "initialize " + params);
        listener.onConfig(false, 0, null);
        return new RFix();
    }
}
