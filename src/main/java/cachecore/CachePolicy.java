package cachecore;

import java.util.List;

/** When the play cache is too big, and which file goes first. */
public interface CachePolicy {

    /** The file to delete next among items, or null for none. */
    CacheItem selectVictim(List<CacheItem> items);

    boolean shouldEvict(List<CacheItem> items);

    void onEvicted(CacheItem evicted);
}
