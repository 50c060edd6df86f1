package util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** The system's ids for this device. */
public class DeviceIdUtils {

    private static String androidId;

    /** An id that the app hands in (push set-up) to be used instead of the system's. */
    public static void setAndroidId(String id) {
        androidId = id;
    }

    /** The Android ID; "" when it can't be read. */
    public static String getAndroidId(Context context) {
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
