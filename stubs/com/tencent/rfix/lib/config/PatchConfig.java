/* Stand-in for the hot-patch SDK's patch configuration (Tencent RFix), which can't be had here. */
package com.tencent.rfix.lib.config;

public class PatchConfig {
    public int configId;

    @Override
    public String toString() {
        return "PatchConfig{configId=" + configId + "}";
    }
}
