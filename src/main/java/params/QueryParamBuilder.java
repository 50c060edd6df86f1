package params;

import app.core.BaseRequest;
import cn.zenrevik.base.util.DeviceUtils;
import device.DeviceIds;

/**
 * The device part of the plain-query requests, without a trailing "&": who asks, from which
 * install.
 */
public final class QueryParamBuilder {
    private QueryParamBuilder() {
    }

    private static String deviceParams() {
        return "user=" + DeviceUtils.getDeviceId() + "&q36=" + DeviceIds.getQ36() + "&appUid=" + DeviceUtils.getAppUid();
    }

    public static String buildLikeListParams(BaseRequest query) {
        return deviceParams();
    }

    public static String buildSongInfoParams(BaseRequest query) {
        return deviceParams();
    }
}
