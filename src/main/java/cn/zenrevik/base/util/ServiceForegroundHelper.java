/*
 * On Android O and later, puts a service into the foreground. It uses the app's notification or,
 * when that is null, builds a silent low-importance channel and a fallback notification. A null
 * service, or an older platform, gets only the log line. It also reports whether the remote
 * connection holds a play-content interface.
 */
package cn.zenrevik.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.zenrevik.application.App;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;

public class ServiceForegroundHelper {

    public static void promoteToForeground(Service service) {
        logMessage("startForeground");
        if (service == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = App.getInstance().getNotification();
            if (notification == null) {
                // The channel id is the package name plus a fixed suffix, so each call reuses the
                // same channel.
                NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                String id = service.getPackageName() + "_kuwo";
                NotificationChannel mChannel = new NotificationChannel(id, "tunevale", NotificationManager.IMPORTANCE_LOW);
                // Clearing the sound makes notifications on this channel silent.
                mChannel.setSound(null, null);
                manager.createNotificationChannel(mChannel);
                Notification.Builder mBuilder = new Notification.Builder(service, id);
                mBuilder.setTicker("Tunevale音乐(remote)");
                mBuilder.setContentText("好音质,用Tunevale(remote)");
                mBuilder.setContentTitle("Tunevale音乐(remote)");
                mBuilder.setSmallIcon(2131165277);
                notification = mBuilder.build();
                logMessage("onCreate notification is null,using tunevale notification");
            }
            // The notification id is fixed, so repeated calls post under the same id.
            service.startForeground(0x3FFFFFFF, notification);
            logMessage("startForeground done");
        }
    }

    /**
     * True only while the RemoteServiceConnection singleton returns a non-null play-content
     * interface.
     */
    public static boolean isRemoteConnected() {
        return RemoteServiceConnection.getInstance().getPlayContentInterface() != null;
    }

    private static void logMessage(String message) {
        Log.i("ServiceHelper", message);
    }

}
