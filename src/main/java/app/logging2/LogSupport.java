package app.logging2;

import cn.zenrevik.base.util.CpuTypeUtils;

/**
 * Whether the file log (xlog) can run on this device, and so whether its files can be uploaded.
 */
public final class LogSupport {
    private LogSupport() {
    }

    public static boolean isSupported() {
        return CpuTypeUtils.isSupported(7);
    }
}
