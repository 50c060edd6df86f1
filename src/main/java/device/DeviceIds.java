package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The 36-character device id ("q36") that requests and headers carry. It is made on the first
 * start and kept in the app's preferences.
 */
public class DeviceIds {

    private static String q36 = "";

    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_ids", Context.MODE_PRIVATE);
        q36 = prefs.getString("q36", "");
        if (q36.isEmpty()) {
            q36 = UUID.randomUUID().toString();
            prefs.edit().putString("q36", q36).apply();
        }
    }

    /** "" until init has run. */
    public static String getQ36() {
        return q36;
    }
}
