/*
 * Receives start, progress and finish notifications for a ReceiveTask.
 */
package app.rennetor;

import app.task.ReceiveTask;

import events.Listener;

public interface TaskEventListener extends Listener {

    void onTaskFinish(ReceiveTask task);

    void onTaskProgress(ReceiveTask task);

    void onTaskStart(ReceiveTask task);
}
