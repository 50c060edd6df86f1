/* Stand-in for the hot-patch SDK's handle (Tencent RFix), which can't be had here: no patch is ever loaded. */
package com.tencent.rfix.lib;

import com.tencent.rfix.lib.entity.RFixLoadResult;

public class RFix {
    private final RFixLoadResult loadResult = new RFixLoadResult();

    RFix() {
    }

    public RFixLoadResult getLoadResult() {
        return loadResult;
    }
}
