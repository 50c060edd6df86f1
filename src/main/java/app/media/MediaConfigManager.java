/*
 * Keeps the book player's recent books, play list and per-book chapters in memory for the life of
 * the process, behind one shared instance. Every method that reads or changes the lists is
 * synchronized on that instance. Queries return new lists, so callers can reorder them without
 * touching the stored ones, though the beans inside are shared. saveChapters sets the play list
 * and files each of its chapters through saveChapter, which keys chapters by mRid.
 */
package app.media;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The book player's store for this run of the app.
 */
public class MediaConfigManager implements MediaConfig {
    private static final MediaConfigManager INSTANCE = new MediaConfigManager();

    private final List<RecentBean> recents = new ArrayList<>();
    private final List<ChapterBean> playList = new ArrayList<>();
    private final List<ChapterBean> chapters = new ArrayList<>();

    public static MediaConfigManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized List<RecentBean> queryRecentList() {
        return new ArrayList<>(recents);
    }

    @Override
    public synchronized List<ChapterBean> queryChapters() {
        return new ArrayList<>(playList);
    }

    /**
     * Builds a fresh BookBean from the recent entry's own fields alone, with no lookup in the
     * stored lists, and answers null for a null entry.
     */
    @Override
    public BookBean queryBook(RecentBean recent) {
        if (recent == null) {
            return null;
        }
        BookBean book = new BookBean();
        book.mBookId = recent.bookId;
        book.mName = recent.bookName;
        book.mArtist = recent.artist;
        book.mImgUrl = recent.img;
        book.mCount = recent.count;
        book.categoryId = recent.categoryId;
        return book;
    }

    @Override
    public synchronized List<ChapterBean> queryBookChapters(long bookId) {
        List<ChapterBean> list = new ArrayList<>();
        for (ChapterBean c : chapters) {
            if (c.mBookId == bookId) {
                list.add(c);
            }
        }
        return list;
    }

    @Override
    public synchronized void saveChapters(List<ChapterBean> list) {
        // The play list is cleared before the null check, so a null list empties the play list but
        // leaves the chapters already kept.
        playList.clear();
        if (list == null) {
            return;
        }
        playList.addAll(list);
        // Each chapter goes through saveChapter, so one whose mRid is already kept replaces the
        // old bean at its index instead of adding a second copy.
        for (ChapterBean c : list) {
            saveChapter(c);
        }
    }

    @Override
    public synchronized void saveChapter(ChapterBean chapter) {
        if (chapter == null) {
            return;
        }
        // A linear scan by mRid: a match is replaced where it stands, otherwise the chapter is
        // appended. For example, saving mRid 7 twice leaves one entry holding the second bean.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).mRid == chapter.mRid) {
                chapters.set(i, chapter);
                return;
            }
        }
        chapters.add(chapter);
    }

    @Override
    public synchronized void saveRecent(RecentBean recent) {
        if (recent == null) {
            return;
        }
        // Any earlier entry with the same bookId is removed before the new one is inserted at
        // index 0. For example, saving books 1, 2, 1 leaves the order 1, 2.
        for (int i = 0; i < recents.size(); i++) {
            if (recents.get(i).bookId == recent.bookId) {
                recents.remove(i);
                break;
            }
        }
        recents.add(0, recent);
    }
}
