/*
 * Copies one audiobook chapter and its book into a PlayContent. The chapter's id, name, file path
 * and duration fill the typed fields, and contentType is fixed at 4. The remaining chapter and
 * book properties are stored by key through put, each key matching its source field name except
 * book_title, which holds the book's mTitle. Both arguments must be non-null.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.PlayContent;

public class BookContentConverter {
    public static PlayContent toPlayContent(BookBean data, ChapterBean chapter) {
        PlayContent content = new PlayContent();
        content.id = chapter.mRid;
        content.name = chapter.mName;
        content.filePath = chapter.mFilePath;
        content.duration = chapter.mDuration;
        content.contentType = 4;
        content.put("mResPath", chapter.mResPath);
        content.put("mBookId", chapter.mBookId);
        content.put("mDownloadUrl", chapter.mDownloadUrl);
        content.put("book_title", data.mTitle);
        content.put("mArtist", data.mArtist);
        content.put("mCount", data.mCount);
        content.put("mPlayCount", data.mPlayCount);

        content.put("mImgUrl", data.mImgUrl);
        content.put("mBigImgUrl", data.mBigImgUrl);
        content.put("mStateType", data.mStateType);
        content.put("artistImg", data.artistImg);
        content.put("desc", data.desc);
        content.put("mDigest", data.mDigest);
        content.put("mPid", data.mPid);
        content.put("sourceId", data.sourceId);
        content.put("urlscheme", data.urlscheme);

        content.put("tpCy", data.tpCy);
        content.put("mArtistId", data.mArtistId);

        content.put("mDownLinkInfo", chapter.mDownLinkInfo);
        content.put("mPlayLinkInfo", chapter.mPlayLinkInfo);
        content.put("mTimestamp", chapter.mTimestamp);

        return content;
    }
}
