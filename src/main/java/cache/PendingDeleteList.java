package cache;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;

/** Cache files found to hold another song than their name says, deleted on flush. */
public class PendingDeleteList {
    private final List<String> paths = new ArrayList<>();

    public synchronized void add(String path) {
        if (path != null && !paths.contains(path)) {
            paths.add(path);
        }
    }

    /** Deletes the files added so far; reason is for the log. */
    public synchronized void flush(String reason) {
        for (String path : paths) {
            DownloadCacheManager.deleteCacheFileAsync(path);
        }
        paths.clear();
    }
}
