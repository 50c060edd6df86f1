/*
 * Mutable settings passed to fetch requests. It holds three name collections (allowed, blocked,
 * queued), cache and preload switches, a cache size, an offline flag and a timeout. Fields are
 * protected, so subclasses can change values that have no setter here.
 */
package music.loader;

import java.util.ArrayList;
import java.util.Collection;

public class CacheConfig {
    /**
     * The getters hand out these live lists, so callers that add or remove names change this
     * config directly.
     */
    protected Collection<String> allowedNames = new ArrayList<>();
    protected Collection<String> blockedNames = new ArrayList<>();
    protected Collection<String> queuedNames = new ArrayList<>();
    protected boolean cacheEnabled = true;
    protected boolean preloadEnabled = true;
    /**
     * Default cache size of 100 * 1024 = 102400.
     */
    protected int cacheSize = 100 * 1024;
    protected boolean offlineMode = false;
    /**
     * Default timeout of 60 seconds, returned by getTimeoutSeconds.
     */
    protected int timeoutSeconds = 60;

    public Collection<String> getAllowedNames() {
        return allowedNames;
    }

    public Collection<String> getBlockedNames() {
        return blockedNames;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public Collection<String> getQueuedNames() {
        return queuedNames;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }
}
