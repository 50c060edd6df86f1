package playcache;

import app.cache.CacheCleanPolicy;

/** The play cache of this process. */
public final class CacheManager {
    public static final CacheWriter writer = new CacheWriter(new CacheCleanPolicy());

    private CacheManager() {
    }
}
