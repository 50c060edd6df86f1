/*
 * Reports audiobook playback state: the book, the current chapter and its index, the chapter list,
 * which may be null, whether playing, and continuePlay's boolean outcome.
 */
package app.play;

import androidx.annotation.Nullable;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * 播放有声书的接口
 */

public interface BookPlayback {

    BookBean getBook();

    ChapterBean getChapter();

    @Nullable
    List<ChapterBean> getChapters();

    boolean continuePlay();

    int getChapterIndex();

    boolean isPlaying();
}
