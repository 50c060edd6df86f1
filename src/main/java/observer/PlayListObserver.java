package observer;

import cn.zenrevik.base.bean.Music;
import download.DownloadTask;
import events.Listener;

/** Told of the song downloads (EventKind.DOWNLOAD_TASK): added, progress and state of a task. */
public interface PlayListObserver extends Listener {

    /** The task's state changed (started, paused, failed, finished). */
    void onPlayListChanged(DownloadTask task);

    void onIndexChanged(int index);

    /** The task made progress. */
    void onListAdded(DownloadTask task);

    /**
     * The answer to adding music: 0 added, -2 already downloaded; msg says more when there is
     * more.
     */
    void onMusicPlayed(Music music, int code, String msg);
}
