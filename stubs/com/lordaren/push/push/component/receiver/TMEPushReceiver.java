// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the SDK's receiver base. The SDK hands each message to the app as the broadcast
// "com.lordaren.push.TMEPushReceiver" with "broadcast_key_type" and "broadcast_key_info"; this
// base calls the matching method: 1 payload (f), 2 device token (a), 3 to 6 notification shown,
// clicked, deleted, ignored (b, c, d, e). The method names are the SDK's.
package com.lordaren.push.push.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordaren.push.push.bean.NotificationMessage;
import com.lordaren.push.push.bean.PayloadMessage;

public abstract class TMEPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object info = intent.getSerializableExtra("broadcast_key_info");
        switch (intent.getIntExtra("broadcast_key_type", -1)) {
            case 1: f(info instanceof PayloadMessage ? (PayloadMessage) info : null); break;
            case 2: a(info instanceof String ? (String) info : null); break;
            case 3: b(info instanceof NotificationMessage ? (NotificationMessage) info : null); break;
            case 4: c(info instanceof NotificationMessage ? (NotificationMessage) info : null); break;
            case 5: d(info instanceof NotificationMessage ? (NotificationMessage) info : null); break;
            case 6: e(info instanceof NotificationMessage ? (NotificationMessage) info : null); break;
            default: break;
        }
    }

    public abstract void f(PayloadMessage message);

    public abstract void a(String token);

    public abstract void b(NotificationMessage message);

    public abstract void c(NotificationMessage message);

    public abstract void d(NotificationMessage message);

    public abstract void e(NotificationMessage message);
}
