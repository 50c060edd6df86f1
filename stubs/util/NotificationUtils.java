// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): whether the user allows the app's notifications.
package util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
