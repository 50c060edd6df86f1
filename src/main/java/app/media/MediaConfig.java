package app.media;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.List;

/**
 * What the book player keeps between plays: the recently played books (newest first), the
 * chapters of its play list, and the chapters of each book.
 */
public interface MediaConfig {
    List<RecentBean> queryRecentList();

    /** The chapters of the play list last saved. */
    List<ChapterBean> queryChapters();

    BookBean queryBook(RecentBean recent);

    List<ChapterBean> queryBookChapters(long bookId);

    /** The chapters become the play list and are kept under their books. */
    void saveChapters(List<ChapterBean> chapters);

    /** Replaces the kept chapter of the same id. */
    void saveChapter(ChapterBean chapter);

    /** The book goes first in the recent list, once. */
    void saveRecent(RecentBean recent);
}
