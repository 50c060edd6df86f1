package cache;

import java.util.concurrent.TimeUnit;

/** The disk cache's categories: the folder each keeps its files in and how long they last. */
public final class AppConfig {

    /** Sound-effect configs fetched from the service. */
    public static final CacheCategory effectConfig = new CacheCategory("EFFECT_CACHE", (int) TimeUnit.DAYS.toSeconds(1));

    /** Lyrics of the songs played. */
    public static final CacheCategory lyricsCache = new CacheCategory("LYRICS_CACHE", (int) TimeUnit.DAYS.toSeconds(30));

    private AppConfig() {
    }

    /** Artist pictures last getExpireTime() of this unit. */
    public static TimeUnit getExpireUnit() {
        return TimeUnit.DAYS;
    }

    public static int getExpireTime() {
        return 7;
    }

    public static final class CacheCategory {
        private final String name;
        private final int defaultDuration;

        CacheCategory(String name, int defaultDuration) {
            this.name = name;
            this.defaultDuration = defaultDuration;
        }

        public String getName() {
            return name;
        }

        /** How long an entry lasts, in seconds. */
        public int getDefaultDuration() {
            return defaultDuration;
        }

        public String getDirectory() {
            return DiskCache.getInstance().getCacheDir(name).getAbsolutePath();
        }
    }
}
