/*
 * Turns each MessageWithArg event passed to handle into an explicit broadcast to this app's own
 * package. The int argument becomes the type extra, and the object argument becomes the info extra
 * when it is a String or Serializable.
 */
package push.receiver;

import android.content.Intent;

import com.lordaren.push.base.eventbus.Subscribe;

import java.io.Serializable;

import pushapp.AppHolder;
import pushevent.EventHandler;
import logging.Logger2;
import app.push2.MessageWithArg;
import pushreport.ErrorReporter;

public class BroadcastHandler implements EventHandler<MessageWithArg> {

    @Subscribe
    @Override
    public void handle(MessageWithArg objMsgArg) {

        Intent intent = new Intent("com.lordaren.push.TMEPushReceiver");
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(AppHolder.app.getPackageName());
        intent.putExtra("broadcast_key_type", objMsgArg.intArg);

        Object objArg = objMsgArg.objArg;
        if (objArg != null) {
            // String is tested first because it is also Serializable. A null or other-typed
            // argument is logged and reported, but the broadcast is still sent, just without an
            // info extra.
            if (objArg instanceof String) {
                intent.putExtra("broadcast_key_info", (String) objArg);
            } else if (objArg instanceof Serializable) {
                intent.putExtra("broadcast_key_info", (Serializable) objArg);
            } else {
                Logger2.w("BroadcastHandler", "handle: param type error");
                ErrorReporter.report("BroadcastHandler param type error");
            }
        } else {
            Logger2.w("BroadcastHandler", "handle: param missing");
            ErrorReporter.report("BroadcastHandler param missing");
        }
        Logger2.i("BroadcastHandler", "handle: type = " + objMsgArg.intArg + ", info = " + objArg);

        AppHolder.app.sendBroadcast(intent);
    }
}
