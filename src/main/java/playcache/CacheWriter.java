package playcache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cachecore.CacheItem;
import cachecore.CachePolicy;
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
