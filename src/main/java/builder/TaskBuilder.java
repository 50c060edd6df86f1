package builder;

import cache.CacheTask;
import strategy.PathStrategy;

/** How files of one kind of storage (audiobook chapters: 5) are named, found and prepared. */
public interface TaskBuilder {

    PathStrategy createStrategy(CacheTask task);

    boolean hasFinishedFile(CacheTask task);

    void preparePartFile(CacheTask task);
}
