/*
 * Starts auto-play after the device boots, but only when both the boot-launch preference and the
 * app config's auto-play flag are on. A null intent, a null action or any other action only
 * produces log lines.
 */
package cn.zenrevik.autolite.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.autolite.playcontrol.AutoPlayMgr;
import cn.zenrevik.autolite.util.PreferenceUtil;
import app.config2.AppConfigHolder;
import logging.Logger2;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Logger2.log(TAG, "Boot Completed and action  ");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger2.log(TAG, "Boot Completed and action:" + action);
        // The action name is compared ignoring case, so any casing of BOOT_COMPLETED passes; a
        // null action skips everything.
        if (action != null && action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            boolean isBootLaunchOn = PreferenceUtil.INSTANCE.isBootLaunchOn();
            Logger2.log(TAG, "Boot Completed auto launcher app  :" + isBootLaunchOn);
            if (isBootLaunchOn) {
                if (AppConfigHolder.impl.isAutoPlayEnabled()) {
                    AutoPlayMgr.INSTANCE.autoPlay();
                }
            }
        }
    }
}
