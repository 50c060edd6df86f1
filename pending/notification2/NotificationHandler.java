/*
 * Handles a ResourceTask published on the event bus by showing its notification in one of two
 * ways, chosen by the message's unableClose flag. When the flag is 1, the built notification goes
 * to MagicPushService through an Intent; otherwise it is posted through NotificationManager2. Both
 * paths first reject a builder whose bridge value is null or empty, and post a PushTask with code
 * 1003 and retry 2 instead. After a successful show, the task's loaded flag gates a one-time pair
 * of bus events: a MessageWithArg with code 3 carrying the extracted payload, and a PushTask with
 * code 1002.
 */
package notification2;

import android.app.Notification;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.TMENotificationCompatBridge;

import com.lordaren.push.base.eventbus.Subscribe;
import com.lordaren.push.push.handler.notification.MagicPushService;

import app.push2.MessageWithArg;
import app.push2.PushTask;
import app.push2.ResourceTask;

import pushapp.AppHolder;

import pushbus.EventBus;
import pushbus.EventHandler;

import pushnotify.NotificationManager2;

import logging.Logger2;

public class NotificationHandler implements EventHandler<ResourceTask> {
    @Subscribe(priority = 10)
    public void notifyNormalNotification(ResourceTask task) {
        // An unableClose value of exactly 1 is handled by notifyUnableClosedNotification.
        if (task.notificationTask.message.notification.unableClose == 1) {
            return;
        }

        Logger2.info("NotificationManagerImpl", "notifyNormalNotification: ");


        CharSequence contentText = TMENotificationCompatBridge.b(task.notificationTask.builder);
        // The toString check also rejects a value that is non-null but empty; the method returns
        // early, so no notification is built.
        if (contentText == null || TextUtils.isEmpty(contentText.toString())) {
            Logger2.warn("NotificationManagerImpl", "notifyUnableClosedNotification: illegal builder");

            task.setStatus("NotificationManagerImpl notified by MagicPushService");

            PushTask pushTask = new PushTask(task.notificationTask.message, 1003);
            pushTask.retry = 2;
            EventBus.getInstance().post(pushTask);
            return;
        }

        Notification notification = task.notificationTask.builder.build();
        // Stamps the current time on the built notification before it is handed to
        // NotificationManager2.notify, with iconLevel as the first argument.
        notification.when = System.currentTimeMillis();
        NotificationManager2.getInstance().notify(task.notificationTask.iconLevel, notification);

        // The loaded flag makes the follow-up events fire once per notification task; a later call
        // on the same task shows the notification again but posts nothing more.
        if (!task.notificationTask.loaded) {
            task.notificationTask.loaded = true;

            EventBus.getInstance().post(new MessageWithArg(3,
                    NotificationManager2.extractPayload(task.notificationTask.message)));

            EventBus.getInstance().post(new PushTask(task.notificationTask.message, 1002));
        }
    }

    @Subscribe(priority = 20)
    public void notifyUnableClosedNotification(ResourceTask task) {
        if (task.notificationTask.message.notification.unableClose != 1) {
            return;
        }

        Logger2.info("NotificationManagerImpl", "notifyUnableClosedNotification: ");

        CharSequence contentText = TMENotificationCompatBridge.b(task.notificationTask.builder);
        if (contentText == null || TextUtils.isEmpty(contentText.toString())) {
            Logger2.warn("NotificationManagerImpl", "notifyUnableClosedNotification: illegal builder");

            task.setStatus("NotificationManagerImpl illegal builder");

            PushTask pushTask = new PushTask(task.notificationTask.message, 1003);
            pushTask.retry = 2;
            EventBus.getInstance().post(pushTask);
            return;
        }

        Intent intent = new Intent(AppHolder.context, MagicPushService.class);
        // The notification is built here and passed as a Parcelable extra named notification, so
        // the service receives the finished object.
        intent.putExtra("notification", task.notificationTask.builder.build());
        AppHolder.context.startService(intent);

        task.setStatus("NotificationManagerImpl notified by MagicPushService");

        if (!task.notificationTask.loaded) {
            task.notificationTask.loaded = true;

            EventBus.getInstance().post(new MessageWithArg(3,
                    NotificationManager2.extractPayload(task.notificationTask.message)));

            EventBus.getInstance().post(new PushTask(task.notificationTask.message, 1002));
        }
    }
}
