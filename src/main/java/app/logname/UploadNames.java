package app.logname;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DeviceUtils;

/**
 * Names of an uploaded log: a time suffix, the file name "xlog_<deviceId or name>_<suffix>", and
 * the device fields sent with it.
 */
public final class UploadNames {
    private UploadNames() {
    }

    public static String getSuffix() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String buildFileName(String suffix, String name) {
        return "xlog_" + (TextUtils.isEmpty(name) ? DeviceUtils.getDeviceId() : name) + "_" + suffix;
    }

    public static HashMap<String, String> buildExtras() {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("deviceId", DeviceUtils.getDeviceId());
        extras.put("source", DeviceUtils.source);
        extras.put("version", DeviceUtils.versionName);
        extras.put("channel", BuildConfig.getChannelTag());
        return extras;
    }
}
