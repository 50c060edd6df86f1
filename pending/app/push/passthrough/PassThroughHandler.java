/*
 * Handles a pass-through message task from the event bus: gives the message to the message manager
 * and posts a push task for it. It then wraps the payload, id, stat tag and type in a payload
 * message and posts that, but an empty payload is logged and reported instead.
 */
package app.push.passthrough;

import android.text.TextUtils;

import com.lordaren.push.base.eventbus.Subscribe;
import com.lordaren.push.push.bean.PayloadMessage;

import message.MessageManager;

import app.push2.MessageTask;
import app.push2.PushTask;
import app.push2.MessageWithArg;

import event.EventHandler;
import event.EventBus;

import logging.Logger2;
import pushreport.ErrorReporter;

public class PassThroughHandler implements EventHandler<MessageTask> {

    @Subscribe
    @Override
    public void handle(MessageTask task) {
        Logger2.info("PassThroughHandler", "handle: ");
        MessageManager.getInstance().onMessage(task.message);

        PushTask pushTask = new PushTask(task.message, 1001);
        EventBus.getInstance().post(pushTask);

        String payload = task.message.payload;
        // This check comes after the manager call and the push task post, so both still happen
        // when the payload is null or empty.
        if (TextUtils.isEmpty(payload)) {
            Logger2.error("PassThroughHandler", "handle: payload cannot be null");
            ErrorReporter.report("PassThroughHandler payload cannot be null");
            return;
        } else {
            MessageWithArg msgWithArg = new MessageWithArg(1,
                    new PayloadMessage(payload, task.message.messageId,
                            task.message.statTag, task.message.messageType));
            EventBus.getInstance().post(msgWithArg);
        }
    }
}
