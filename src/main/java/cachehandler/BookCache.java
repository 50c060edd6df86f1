package cachehandler;

import cache.CacheTask;

/** The cache of downloaded audiobook chapters: finds the file of a chapter, if it is complete. */
public interface BookCache {

    /** Fills task.path with the chapter's complete file and says whether there is one. */
    boolean query(CacheTask task);
}
