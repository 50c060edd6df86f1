/*
 * Contract for mapping a notification mode code and a Context to a PendingIntent.
 */
package app.notification2;

import android.app.PendingIntent;
import android.content.Context;

public interface NotificationIntentFactory {
    PendingIntent buildPendingIntent(int notifyMode, Context context);
}
