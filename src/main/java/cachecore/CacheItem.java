package cachecore;

import java.io.File;

/** One complete file of the play cache. */
public class CacheItem {
    private final String path;

    public CacheItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return new File(path).length();
    }
}
