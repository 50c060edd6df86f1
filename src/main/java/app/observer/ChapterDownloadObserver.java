package app.observer;

import app.task.ChapterRecord;

import events.Listener;

/**
 * Told of chapter downloads (PlayState.stateChapterDownload): progress, every change of a record.
 */
public interface ChapterDownloadObserver extends Listener {
    void onProgressChanged(ChapterRecord record);

    void onTaskUpdated(ChapterRecord record);
}
