package observers;

import events.Listener;

/** Told when a cache is cleared (EventKind.CLEAR_CACHE); 0 for the artist pictures. */
public interface CacheObserver extends Listener {
    void onClearCache(int code);
}
