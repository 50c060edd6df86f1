/*
 * Broadcast receiver that logs, under the FollowTimeStrategy tag, the action of each intent it
 * receives.
 */
package cn.zenrevik.autolite.mode.skin.daynight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger2;

public final class FollowTimeAlarmReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // The null check lets a missing intent still be logged, with the action shown as "null".
        Logger2.log("FollowTimeStrategy", "onReceive action = " + (intent != null ? intent.getAction() : null));
        if (intent != null && intent.getAction() != null) {
            // Any intent carrying an action ends in a NullPointerException
            throw null;
        }
    }
}
