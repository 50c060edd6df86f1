package cachequery;

import android.util.SparseArray;

import cachehandler.BookCache;

/** The caches of other kinds of audio (type 5: audiobook chapters), as their owners register them. */
public final class CacheProvider {
    private static final SparseArray<BookCache> handlers = new SparseArray<>();

    private CacheProvider() {
    }

    public static synchronized void register(int type, BookCache handler) {
        handlers.put(type, handler);
    }

    /** Null when no cache of that type is registered. */
    public static synchronized BookCache getHandler(int type) {
        return handlers.get(type);
    }
}
