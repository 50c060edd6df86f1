/*
 * Stand-in for the hot-patch SDK's load result (Tencent RFix), which can't be had here. This
 * stand-in loads no patch, so its result says so and holds no patch.
 */
package com.tencent.rfix.lib.entity;

import com.tencent.rfix.lib.config.PatchConfig;

public class RFixLoadResult {
    public static final String NO_PATCH = "no patch";

    public boolean isLoaderSuccess() {
        return false;
    }

    public String getResult() {
        return NO_PATCH;
    }

    public PatchConfig getPatchInfo() {
        return null;
    }
}
