package cache;

import app.core.BaseRequest;
import cn.zenrevik.base.util.DeviceUtils;
import device.DeviceIds;

/**
 * The device and version part of the audiobook requests, which the service also uses to tell
 * their cached answers apart. The "...Params" builders that callers follow straight with the
 * next pair end in "&"; the others do not.
 */
public final class MusicCacheParams {
    private MusicCacheParams() {
    }

    public static String getIdentity() {
        return DeviceUtils.getDeviceId();
    }

    public static String getVersion() {
        return DeviceUtils.versionName;
    }

    public static String getVipVersion() {
        return DeviceUtils.versionName;
    }

    public static String getAppUid() {
        return DeviceUtils.getAppUid();
    }

    public static String getBaseParams() {
        return "user=" + getIdentity() + "&prod=" + DeviceUtils.productName + "&source=" + DeviceUtils.source
                + "&vipver=" + getVipVersion() + "&q36=" + DeviceIds.getQ36();
    }

    public static String buildCacheParam(BaseRequest request) {
        return getBaseParams();
    }

    public static String buildCacheParams(BaseRequest request) {
        return getBaseParams() + "&";
    }

    public static String buildCarRecParams(BaseRequest request) {
        return getBaseParams();
    }

    public static String buildXiangsiParams(BaseRequest request) {
        return getBaseParams() + "&";
    }

    public static String buildSongKey(BaseRequest request) {
        return getBaseParams();
    }

    public static String buildCacheKey(BaseRequest request) {
        return getBaseParams();
    }

    public static String buildAlbumCacheKey(BaseRequest request) {
        return getBaseParams();
    }

    public static String buildDefaultCacheKey() {
        return getBaseParams();
    }
}
