package playcache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cachecore.CacheItem;
import cachecore.CachePolicy;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.DirIdResolver;
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager;
import logging.Logger2;

/**
 * Keeps the play cache within its policy: a file is in use from markStart until release, and
 * joins the cache at markComplete. Files are deleted, as the policy picks them, once the cache
 * is over its limits; a file in use is never deleted.
 */
public class CacheWriter {
    private final CachePolicy policy;
    private final List<CacheItem> items = new ArrayList<>();
    private final Set<String> inUse = new HashSet<>();
    private boolean scanned;

    public CacheWriter(CachePolicy policy) {
        this.policy = policy;
    }

    public synchronized void markStart(String path) {
        if (path != null) {
            inUse.add(path);
        }
    }

    public synchronized void markComplete(String path) {
        if (path == null || !new File(path).isFile()) {
            return;
        }
        scan();
        for (CacheItem item : items) {
            if (item.getPath().equals(path)) {
                return;
            }
        }
        items.add(new CacheItem(path));
        trim();
    }

    public synchronized void release(String path) {
        if (path != null) {
            inUse.remove(path);
            trim();
        }
    }

    /** The complete files of the play cache as songs: their rid, file and bitrate. */
    public synchronized List<Music> getMusicList() {
        scan();
        List<Music> musics = new ArrayList<>();
        for (CacheItem item : items) {
            Music music = new Music();
            music.filePath = item.getPath();
            music.rid = DownloadCacheManager.getRidFromCacheFile(item.getPath());
            music.setBitrate(DownloadCacheManager.readBitrateFromPath(item.getPath()), null);
            musics.add(music);
        }
        return musics;
    }

    /** The first time, takes in the complete files a run before this one left in the play cache. */
    private void scan() {
        if (scanned) {
            return;
        }
        scanned = true;
        File[] files = new File(DirIdResolver.getDirectory(7)).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && f.getName().endsWith(".song")) {
                items.add(new CacheItem(f.getPath()));
            }
        }
    }

    private void trim() {
        while (policy.shouldEvict(items)) {
            List<CacheItem> candidates = new ArrayList<>();
            for (CacheItem item : items) {
                if (!inUse.contains(item.getPath())) {
                    candidates.add(item);
                }
            }
            CacheItem victim = policy.selectVictim(candidates);
            if (victim == null) {
                return;
            }
            items.remove(victim);
            boolean deleted = new File(victim.getPath()).delete();
            Logger2.debug("CacheWriter", "evict " + victim.getPath() + " deleted:" + deleted);
            policy.onEvicted(victim);
        }
    }
}
