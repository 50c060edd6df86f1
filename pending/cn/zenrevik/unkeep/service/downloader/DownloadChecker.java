package cn.zenrevik.unkeep.service.downloader;

/**
 * Tells whether a song is among the finished downloads. A downloaded song was paid for when it was
 * downloaded, so it counts as bought.
 */
public class DownloadChecker {
    private static final DownloadChecker INSTANCE = new DownloadChecker();

    public static DownloadChecker getInstance() {
        return INSTANCE;
    }

    /** True when a finished download of the song still has its file. */
    public boolean isDownloaded(long rid) {
        return DownloadCacheManager.getDownloadMusicBitrate(rid) > 0;
    }
}
