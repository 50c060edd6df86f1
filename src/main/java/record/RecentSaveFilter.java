package record;

import cn.zenrevik.bean.RecentBean;

/**
 * Tells a save of the recent record that repeats the one before it: the same source for the same
 * chapter of the same book.
 */
public final class RecentSaveFilter {
    private static final RecentSaveFilter INSTANCE = new RecentSaveFilter();

    private String lastKey;

    public static RecentSaveFilter getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isDuplicate(String source, RecentBean recent) {
        String key = source + "|" + recent.bookId + "|" + recent.chapterId;
        boolean duplicate = key.equals(lastKey);
        lastKey = key;
        return duplicate;
    }
}
