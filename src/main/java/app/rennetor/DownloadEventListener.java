/*
 * Receives start, progress and finish notifications for a ReceiveTask download.
 */
package app.rennetor;

import app.task.ReceiveTask;

import events.Listener;

public interface DownloadEventListener extends Listener {

    void onDownloadFinish(ReceiveTask task);

    void onDownloadProgress(ReceiveTask task);

    void onDownloadStart(ReceiveTask task);
}
