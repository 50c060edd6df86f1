package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.DownloadDelegate;

import events.ThreadMessageHandler;
import logging.Logger2;

/**
 * Fetches the song being played into the play cache while it plays, through the download proxy,
 * and tells the play control (its DownloadDelegate) on the play thread where to play from. Local
 * files are played from their own path: this build has no local file server in front of them.
 */
public final class PlayFileProxy {
    private static final PlayFileProxy INSTANCE = new PlayFileProxy();

    private ThreadMessageHandler playThread;
    private int taskId = -1;

    private PlayFileProxy() {
    }

    public static PlayFileProxy getInstance() {
        return INSTANCE;
    }

    /** Callbacks of the next download go to this thread. */
    public void attachPlayThread(ThreadMessageHandler thread) {
        playThread = thread;
    }

    public void attachDjPlayThread(ThreadMessageHandler thread) {
        playThread = thread;
    }

    /** The address to play the local file at path from; the file itself here. */
    public String startLocal(String path, String eKey, Object listener) {
        cancelDownload();
        return path;
    }

    public String startDjLocal(String path, Object listener) {
        return startLocal(path, null, listener);
    }

    public int startDownload(Music music, boolean isRadio, MusicQuality quality, DownloadDelegate delegate) {
        return startTypedDownload(music, isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY,
                quality, delegate);
    }

    public synchronized int startTypedDownload(Music music, DownloadProxy.DownType type, MusicQuality quality,
                                               DownloadDelegate delegate) {
        cancelDownload();
        DownloadProxy proxy = MainService.getDownloadProxy();
        if (proxy == null) {
            Logger2.warn("PlayFileProxy", "no download proxy, play download not started");
            return -1;
        }
        Handler handler = playThread == null ? null : playThread.getHandler();
        taskId = proxy.startDownload(music, type, quality, delegate, handler);
        return taskId;
    }

    /** The next part of a song fetched in parts; songs are fetched whole here, so none. */
    public boolean downloadSegment(float curPos, float totalDuration) {
        return false;
    }

    public synchronized void cancelDownload() {
        if (taskId >= 0) {
            DownloadProxy proxy = MainService.getDownloadProxy();
            if (proxy != null) {
                proxy.cancelDownload(taskId);
            }
            taskId = -1;
        }
    }

    /**
     * Stops reading the local file at path. Local files are played from their own path, not
     * through the proxy, so there is nothing to stop here.
     */
    public static void cancelAlone(String path) {
        Logger2.debug("PlayFileProxy", "cancelAlone " + path);
    }
}
