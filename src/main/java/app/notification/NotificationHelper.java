/*
 * Builds the player's ongoing notification from a process-wide singleton. init must run first: it
 * stores the application context and notification manager and creates the intent factory that
 * buildNotification needs. buildNotification then asks that factory for a content intent and three
 * action intents, and chooses the platform builder with a channel on API 26 and above or
 * NotificationCompat below that.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import app.notification2.NotificationIntentBuilder;
import cn.zenrevik.autolite.R;
import app.notification2.NotificationIntentFactory;
import logging.Logger2;

public class NotificationHelper {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final NotificationHelper INSTANCE = new NotificationHelper();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only after a successful init. init also uses it as the "already initialised" flag.
     */
    private Context context;
    /**
     * Stays null until init runs. buildNotification calls it without a check, so calling
     * buildNotification before init throws NullPointerException.
     */
    private NotificationIntentFactory intentProvider;
    private NotificationManager notificationManager;
    @Nullable
    private Runnable pendingRunnable = null;

    private NotificationHelper() {
    }

    /**
     * The "-" fallback keeps the content text non-empty when no context is given.
     */
    private String getNotificationText(Context context) {
        if (context == null) {
            return "-";
        }
        return context.getString(2131689757);
    }

    public void init(@Nullable Context c) {
        // Null arguments and repeat calls are ignored, so the first non-null context wins and
        // later contexts never replace it.
        if (c == null || this.context != null) {
            return;
        }
        Logger2.info("KwNotificationManager", "[init]");
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // an Activity or Service alive.
        Context appContext = c.getApplicationContext();
        this.context = appContext;
        this.notificationManager = (NotificationManager) appContext.getSystemService("notification");
        this.intentProvider = new NotificationIntentBuilder();
    }

    /**
     * Returns null when the context is null or the factory gives no content intent. Callers must
     * handle that before posting or calling startForeground.
     */
    public Notification buildNotification(Context context) {
        Notification notification;
        if (context == null) {
            return null;
        }
        // Uses the manager from the passed context, not the one stored by init.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        PendingIntent intent = this.intentProvider.buildPendingIntent(67333, context);
        if (intent == null) {
            Logger2.warn("KwNotificationManager", "getSimpleNotification intent error, stop here");
            return null;
        }
        // Channels exist only from API 26, so older devices take the NotificationCompat branch.
        if (Build.VERSION.SDK_INT >= 26) {
            // Importance 2 is NotificationManager.IMPORTANCE_LOW. Creating a channel whose id
            // already exists does not reset it, so running this on every build is allowed.
            NotificationChannel notificationChannel = new NotificationChannel("cn.zenrevik.autolite", "demo", 2);
            // A null sound keeps the channel silent on each update.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Builder builder = new Notification.Builder(context, "cn.zenrevik.autolite");
            builder.setTicker("Demo Player");
            builder.setContentText(getNotificationText(context));
            builder.setContentTitle("Demo Player");
            builder.setSmallIcon(2131492866);
            builder.setContentIntent(intent);
            // Previous, play/pause and next go to NotificationReceiver.
            builder.addAction(0, context.getString(R.string.playing_pre), this.intentProvider.buildPendingIntent(67334, context));
            builder.addAction(0, context.getString(R.string.playing_play), this.intentProvider.buildPendingIntent(67336, context));
            builder.addAction(0, context.getString(R.string.playing_next), this.intentProvider.buildPendingIntent(67335, context));
            notification = builder.build();
        } else {
            // On pre-26 devices the channel id is ignored. Only this branch sets auto-cancel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cn.zenrevik.autolite")
                    .setSmallIcon(2131492866)
                    .setContentTitle("Demo Player")
                    .setContentText(getNotificationText(context))
                    .setTicker("Demo Player")
                    .setAutoCancel(true)
                    .setContentIntent(intent)
                    .addAction(0, context.getString(R.string.playing_pre), this.intentProvider.buildPendingIntent(67334, context))
                    .addAction(0, context.getString(R.string.playing_play), this.intentProvider.buildPendingIntent(67336, context))
                    .addAction(0, context.getString(R.string.playing_next), this.intentProvider.buildPendingIntent(67335, context));
            notification = builder.build();
        }
        return notification;
    }

    /**
     * The method lock and the inner block lock the same class monitor. Either way it returns the
     * one eager instance.
     */
    public static synchronized NotificationHelper getInstance() {
        NotificationHelper instance;
        synchronized (NotificationHelper.class) {
            instance = INSTANCE;
        }
        return instance;
    }
}
