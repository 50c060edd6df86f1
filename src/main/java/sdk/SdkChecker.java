/*
 * Fails fast when the build is not an SDK build: verify throws IllegalArgumentException unless
 * BuildConfig.isSdkBuild returns true, and otherwise does nothing.
 */
package sdk;

import cn.zenrevik.base.util.BuildConfig;

public final class SdkChecker {
    public static final SdkChecker INSTANCE = new SdkChecker();

    private SdkChecker() {
    }

    public final void verify() {
        if (!BuildConfig.isSdkBuild()) {
            throw new IllegalArgumentException("SDK 的 isHostApp 必须是true ！！！");
        }
    }
}
