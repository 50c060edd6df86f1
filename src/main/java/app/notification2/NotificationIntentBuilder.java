/*
 * Turns a notification mode code into the PendingIntent that a notification control fires. Six
 * mode values each give a broadcast to NotificationReceiver with its own action string, one value
 * opens MainActivity as a launcher start, and any other value yields null. Failures while building
 * are logged with the mode and also yield null, so callers must handle a null result both for
 * unknown modes and for errors.
 */
package app.notification2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.autolite.ui.MainActivity;
import cn.zenrevik.base.util.PendingIntentUtils;
import cn.zenrevik.mode.notification.NotificationReceiver;
import logging.Logger2;

public class NotificationIntentBuilder implements NotificationIntentFactory {

    @Override
    public PendingIntent buildPendingIntent(int notifyMode, Context context) {
        try {
            switch (notifyMode) {
                // All broadcast branches share request code 0. Their PendingIntents stay distinct
                // because Intent matching compares the action, so giving two branches the same
                // action string would make them share one PendingIntent.
                case 67334: {
                    Intent myIntent = new Intent("kuwo.musichd_car.pre");
                    // setClass makes the broadcast explicit, so it is delivered only to
                    // NotificationReceiver whatever other receivers register the same action.
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67336: {
                    Intent myIntent = new Intent("kuwo.musichd_car.playing");
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67335: {
                    Intent myIntent = new Intent("kuwo.musichd_car.next");
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67338: {
                    Intent myIntent = new Intent("kuwo.musichd_car.fav");
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67343: {
                    Intent myIntent = new Intent("kuwo.musichd_car.exitapp");
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67337: {
                    Intent myIntent = new Intent("kuwo.musichd_car.desklrc.enable");
                    myIntent.setClass(context, NotificationReceiver.class);
                    return PendingIntent.getBroadcast(context, 0, myIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                case 67333: {
                    // The activity uses request code 1 with MAIN and LAUNCHER, which matches the
                    // intent a launcher icon sends.
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    return PendingIntent.getActivity(context, 1, mainIntent, PendingIntentUtils.getPendingIntentFlags());
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            // Any exception, including one from the flags helper, is only logged; control then
            // falls through to the final null return.
            Logger2.warn("NotificationIntentBuilderImpl", "notifyMode " + notifyMode + ", error " + e.getMessage());
        }
        return null;
    }
}
