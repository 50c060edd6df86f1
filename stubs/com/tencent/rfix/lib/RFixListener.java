/* Stand-in for the hot-patch SDK's progress listener (Tencent RFix), which can't be had here. */
package com.tencent.rfix.lib;

import com.tencent.rfix.lib.config.PatchConfig;
import com.tencent.rfix.lib.entity.RFixPatchResult;

public interface RFixListener {
    void onConfig(boolean success, int code, PatchConfig config);

    void onDownload(boolean success, int code, PatchConfig config, String path);

    void onInstall(boolean success, int code, RFixPatchResult result);
}
