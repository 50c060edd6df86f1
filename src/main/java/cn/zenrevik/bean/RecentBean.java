package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * The last play of an audiobook: the book, the chapter and where in it, when it was played
 * (seconds) and the sync time stamp of the record.
 */
public class RecentBean implements Serializable {

    public long bookId;
    public String bookName;
    public String artist;
    public String img;
    public int categoryId = -1;
    public int count;
    public long chapterId;
    public String chapterName;
    public int index;
    public int duration;
    public int progress;
    public int lastAccessTime;
    public long recentlyPlayTs;

    public RecentBean() {
    }

    public RecentBean(RecentBean r) {
        bookId = r.bookId;
        bookName = r.bookName;
        artist = r.artist;
        img = r.img;
        categoryId = r.categoryId;
        count = r.count;
        chapterId = r.chapterId;
        chapterName = r.chapterName;
        index = r.index;
        duration = r.duration;
        progress = r.progress;
        lastAccessTime = r.lastAccessTime;
        recentlyPlayTs = r.recentlyPlayTs;
    }
}
