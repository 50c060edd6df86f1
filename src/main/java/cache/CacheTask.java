package cache;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

import antistealmodel.AntiStealingResult;
import strategy.PathStrategy;

/**
 * One file to fetch or find in the caches: the song, what for (downType) and at which quality,
 * where it is written (tempPath) and where it ends (finalPath), and whom to tell.
 */
public class CacheTask {
    public int taskId;
    public Music music;
    public long rid;
    public long albumId;
    public DownloadProxy.DownType downType;
    public MusicQuality quality;
    public boolean tryListen;
    public String url;
    public String format;
    public int bitrate;
    /** The complete file a cache lookup found. */
    public String path;
    public String tempPath;
    public String finalPath;
    public PathStrategy pathStrategy;
    public AntiStealingResult antiStealingResult;
    public AIDLDownloadDelegate delegate;
    /** Where the delegate is told; null tells it on the download thread. */
    public Handler handler;
    public boolean running;
    public boolean startNotified;
    /** The tags of a play-cache file name, when they are known before the file is found. */
    public Info info;

    public static class Info {
        public String qualityTag;
        public String bitrateTag;
        public String formatTag;
    }

    /** The album of an audiobook chapter, as its cache files are keyed. */
    public long getOwnerKey() {
        return albumId != 0 || music == null ? albumId : music.albumId;
    }

    /** The chapter (song) itself. */
    public long getItemKey() {
        return rid != 0 || music == null ? rid : music.rid;
    }

    /** Where the song comes from (5: the audiobook platform), which decides where it is kept. */
    public int getStorageType() {
        return music == null ? 0 : music.getSourceType();
    }
}
