/*
 * Delays device identifier setup until the user agrees to the privacy policy. Permission events,
 * single or in a list, are filtered for the agreed-policy permission string, which then calls
 * DeviceIds.init with the application. Both permission entry points do nothing when the build flag
 * is off, but onPrivacyPolicyAgreed can still be called directly.
 */
package app.sdkinit;

import cn.zenrevik.application.App;
import cn.zenrevik.base.util.BuildConfig;

import java.util.List;

import logging.Logger2;
import device.DeviceIds;

/**
 * SDK 初始化触发管理类
 * <p>
 * 用于控制 SDK 在合规确认路径下的初始化时机与触发逻辑。
 * </p>
 *
 */
public class SdkInitManager {

    private static final String TAG = "SDKInitManager";

    /**
     * 控制开关，是否启用“用户协议确认后初始化 SDK”逻辑
     */
    private static final boolean initWhenConfirmed = BuildConfig.isSdkInitOnConfirm();

    /**
     * 权限事件响应入口（单个权限）
     *
     * @param permission 权限字符串
     */
    public static void onPermissionGranted(String permission) {
        if (!initWhenConfirmed) {
            Logger2.warn(TAG, "[onPermissionGranted] isInitSDKWhenUserConfirm is false");
            return;
        }

        Logger2.info(TAG, "[onPermissionGranted] permission: " + permission);

        if (permission == null) {
            return;
        }

        // Only an exact match of this string triggers setup. Any other permission is only logged.
        if ("cn.zenrevik.car.permission.PRIVACY_POLICY_AGREED".equals(permission)) {
            onPrivacyPolicyAgreed();
        }
    }

    /**
     * 权限事件响应入口（权限列表）
     *
     * @param permissions 权限字符串列表
     */
    public static void onPermissionsGranted(List<String> permissions) {
        if (!initWhenConfirmed) {
            Logger2.warn(TAG, "[onPermissionGranted] list isInitSDKWhenUserConfirm is false");
            return;
        }

        if (permissions == null || permissions.isEmpty()) {
            Logger2.warn(TAG, "[onPermissionGranted] permissions is null or empty");
            return;
        }

        // Each element goes back through onPermissionGranted, so null elements are skipped there.
        // If the agreed permission appears twice, DeviceIds.init runs twice.
        for (String permission : permissions) {
            onPermissionGranted(permission);
        }
    }


    /**
     * 用户协议确认后触发回调
     */
    public static void onPrivacyPolicyAgreed() {
        Logger2.info(TAG, "[onPrivacyPolicyAgreed]");
        // This call does not check initWhenConfirmed, so a direct call initializes whatever the
        // flag says.
        DeviceIds.init(App.getApplication());
    }
}
