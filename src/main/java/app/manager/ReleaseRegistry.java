/*
 * Lazily creates shared PrimaryCache and LyricsView instances, initializing each on creation and
 * recording it so releaseAll can release them together. releaseAll runs once: it drops the list
 * afterwards.
 */
package app.manager;

import app.cache.PrimaryCache;
import app.cache.PrimaryCacheImpl;
import player.PlayerCallback;

import cn.zenrevik.autolite.lyrics.LyricsMgrImpl;
import cn.zenrevik.autolite.lyrics.LyricsView;

import java.util.LinkedList;

public final class ReleaseRegistry {
    private static LinkedList<PlayerCallback> pendingReleases = new LinkedList<>();
    private static PrimaryCache primaryCache;
    private static LyricsView lyricsProvider = null;

    private static void register(PlayerCallback callback) {
        callback.init();
        // After releaseAll the list is null, so instances created later are still initialized but
        // no longer tracked for release.
        if (pendingReleases != null) {
            pendingReleases.add(callback);
        }
    }

    public static PrimaryCache getPrimaryCache() {
        if (primaryCache == null) {
            register(primaryCache = new PrimaryCacheImpl());
        }
        return primaryCache;
    }

    public static LyricsView getLyricsProvider() {
        if (lyricsProvider == null) {
            register(lyricsProvider = new LyricsMgrImpl());
        }
        return lyricsProvider;
    }

    public static void releaseAll() {
        if (pendingReleases == null) {
            return;
        }
        for (PlayerCallback callback : pendingReleases) {
            // Throwable is caught per item so one failing release does not stop the rest.
            try {
                callback.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        pendingReleases.clear();
        pendingReleases = null;
    }
}
