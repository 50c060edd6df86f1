/*
 * Supplies PendingIntent creation flags: FLAG_UPDATE_CURRENT always, plus FLAG_IMMUTABLE from API
 * 31, where the system requires every PendingIntent to declare its mutability.
 */
package cn.zenrevik.base.util;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent FLAG 适配 Android 12+
 */
public final class PendingIntentUtils {

    public static final PendingIntentUtils INSTANCE = new PendingIntentUtils();

    private PendingIntentUtils() {

    }

    public static final int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 31) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

}
