/*
 * Holds an audiobook's fields as plain public values. The search fields are private and have
 * getters only, so setBook, which copies every field from another book, is the one way here to
 * fill them.
 */
package cn.zenrevik.bean;

import java.io.Serializable;

/** An audiobook (album of chapters): ids, names, pictures, counts and where it was found. */
public class BookBean implements Serializable {

    public long mBookId;
    public String mName;
    public String mTitle;
    public String mArtist;
    public long mArtistId;
    public String mImgUrl;
    public String mBigImgUrl;
    public String artistImg;
    public String desc;
    public String mDigest;
    public int mCount;
    public long mPlayCount;
    public int mStateType;
    public long mPid;
    public int sourceId;
    public String urlscheme;
    public int tpCy;
    /**
     * Stays -1 until set, and setBook carries over the source's value, so a copy of a book without
     * a category also holds -1.
     */
    public int categoryId = -1;
    /** The page path the book was played from, and the list source. */
    public String psrc;
    public String lsrc;
    /**
     * Set only through setBook in this class; on a new book each search getter returns null.
     */
    private String searchKeyword;
    private String searchSNUM;
    private String searchNO;
    private String searchGroup;
    private String searchMode;

    /** Makes this book a copy of book. */
    public void setBook(BookBean book) {
        mBookId = book.mBookId;
        mName = book.mName;
        mTitle = book.mTitle;
        mArtist = book.mArtist;
        mArtistId = book.mArtistId;
        mImgUrl = book.mImgUrl;
        mBigImgUrl = book.mBigImgUrl;
        artistImg = book.artistImg;
        desc = book.desc;
        mDigest = book.mDigest;
        mCount = book.mCount;
        mPlayCount = book.mPlayCount;
        mStateType = book.mStateType;
        mPid = book.mPid;
        sourceId = book.sourceId;
        urlscheme = book.urlscheme;
        tpCy = book.tpCy;
        categoryId = book.categoryId;
        psrc = book.psrc;
        lsrc = book.lsrc;
        searchKeyword = book.searchKeyword;
        searchSNUM = book.searchSNUM;
        searchNO = book.searchNO;
        searchGroup = book.searchGroup;
        searchMode = book.searchMode;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getSearchSNUM() {
        return searchSNUM;
    }

    public String getSearchNO() {
        return searchNO;
    }

    public String getSearchGroup() {
        return searchGroup;
    }

    public String getSearchMode() {
        return searchMode;
    }
}
