package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * One chapter of an audiobook: ids, names, length in seconds, the play position in ms, the
 * local file and cache state, and what the user may do with it.
 */
public class ChapterBean implements Serializable {

    public long mRid;
    public long mBookId;
    public String mName;
    public String mArtist;
    public String mImgUrl;
    public int mDuration;
    public int mProgress;
    public String mFilePath;
    public String mResPath;
    public String mDownloadUrl;
    public String mDownLinkInfo;
    public String mPlayLinkInfo;
    public String fileFormat;
    public long mTimestamp;
    public int mCacheState;
    public int mPayType;
    /** Last time the chapter was played, in seconds. */
    public int AccessTime;
    public boolean canplay;
    public boolean playable;
    public boolean candownload;
    public boolean downloadable;

    public ChapterBean() {
    }

    public ChapterBean(ChapterBean c) {
        mRid = c.mRid;
        mBookId = c.mBookId;
        mName = c.mName;
        mArtist = c.mArtist;
        mImgUrl = c.mImgUrl;
        mDuration = c.mDuration;
        mProgress = c.mProgress;
        mFilePath = c.mFilePath;
        mResPath = c.mResPath;
        mDownloadUrl = c.mDownloadUrl;
        mDownLinkInfo = c.mDownLinkInfo;
        mPlayLinkInfo = c.mPlayLinkInfo;
        fileFormat = c.fileFormat;
        mTimestamp = c.mTimestamp;
        mCacheState = c.mCacheState;
        mPayType = c.mPayType;
        AccessTime = c.AccessTime;
        canplay = c.canplay;
        playable = c.playable;
        candownload = c.candownload;
        downloadable = c.downloadable;
    }

    /** A chapter is the same chapter as another of the same book with the same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChapterBean && ((ChapterBean) o).mRid == mRid && ((ChapterBean) o).mBookId == mBookId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mRid);
    }
}
