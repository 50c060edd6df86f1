package strategy;

import cache.CacheTask;

/** Where a download is written while it runs, and where the finished file goes. */
public interface PathStrategy {

    String getTempPath(CacheTask task);

    String getFinalPath(CacheTask task);

    /** Moves task.tempPath to task.finalPath; false when it could not. */
    boolean moveToFinal(CacheTask task);
}
