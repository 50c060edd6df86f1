package uploadkey;

import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;

/**
 * The name an upload is stored under when no custom one is set: "<type>_<deviceId>_<suffix>.zip".
 */
public final class UploadKeyBuilder {
    private UploadKeyBuilder() {
    }

    public static String build(String suffix, String fileType) {
        String type = TextUtils.isEmpty(fileType) ? "xlog" : fileType;
        return type + "_" + DeviceUtils.getDeviceId() + "_" + suffix + ".zip";
    }
}
