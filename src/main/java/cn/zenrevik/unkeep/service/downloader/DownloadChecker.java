package cn.zenrevik.unkeep.service.downloader;

import java.util.EnumMap;
import java.util.Map;

import app.cache.CacheLookup;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import events.ThreadMessageHandler;

import player.PlayerManager;

/**
 * Tells whether a song is among the finished downloads. A downloaded song was paid for when it was
 * downloaded, so it counts as bought. It also holds the download managers of each group of files
 * (DownloadProxy.DownGroup), which fetch on the download thread given to init.
 */
public class DownloadChecker {
    private static final DownloadChecker INSTANCE = new DownloadChecker();
    private static final Map<DownloadProxy.DownGroup, DownloadTaskManager> groups =
            new EnumMap<>(DownloadProxy.DownGroup.class);
    private static ThreadMessageHandler thread;

    public static DownloadChecker getInstance() {
        return INSTANCE;
    }

    /** True when a finished download of the song still has its file. */
    public boolean isDownloaded(long rid) {
        return DownloadCacheManager.getDownloadMusicBitrate(rid) > 0;
    }

    /** The thread downloads run on; the known downloaded files are read again. */
    public static synchronized void init(ThreadMessageHandler downloadThread) {
        thread = downloadThread;
        DownloadCacheManager.init(downloadThread);
    }

    public static synchronized DownloadTaskManager forGroup(DownloadProxy.DownGroup group) {
        DownloadTaskManager mgr = groups.get(group);
        if (mgr == null) {
            mgr = new DownloadTaskManager(thread, group.name());
            groups.put(group, mgr);
        }
        return mgr;
    }

    public static synchronized void cancelDownload(int taskId) {
        for (DownloadTaskManager mgr : groups.values()) {
            mgr.cancel(taskId);
        }
    }

    /** Downloads music at the quality set for downloads, telling no one. */
    public static void downloadMusic(Music music) {
        MusicQuality q = MusicQuality.fromOrdinal(PlayerManager.getSettingsStore().getDownloadWhenPlayQuality());
        forGroup(DownloadProxy.DownGroup.MUSIC).startDownload(music, DownloadProxy.DownType.SONG, q, null, null);
    }

    /** True when a download of music at quality q, or better, is there. */
    public static boolean isDownloaded(Music music, MusicQuality q) {
        int bitrate = DownloadCacheManager.getDownloadMusicBitrate(music.rid);
        MusicQuality got = CacheLookup.getQuality(bitrate);
        return got != null && (q == null || got.ordinal() >= q.ordinal());
    }

    /**
     * Sets the song's download quality to that of its downloaded file and says whether there is
     * one; without one the quality is fallback.
     */
    public static boolean checkQuality(Music music, MusicQuality fallback) {
        MusicQuality got = CacheLookup.getQuality(DownloadCacheManager.getDownloadMusicBitrate(music.rid));
        music.downloadQuality = got == null ? fallback : got;
        return got != null;
    }
}
