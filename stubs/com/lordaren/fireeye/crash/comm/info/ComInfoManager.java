// Stand-in for the crash SDK's device info holder (the SDK can't be had here).
package com.lordaren.fireeye.crash.comm.info;

import android.os.Build;

public class ComInfoManager {
    private static final ComInfoManager INSTANCE = new ComInfoManager();

    public static ComInfoManager getInstance() { return INSTANCE; }

    public String getCpuType() { return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : ""; }
}
