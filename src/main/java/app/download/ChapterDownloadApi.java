/*
 * Contract for downloaded chapters: look up chapters and task records by chapter or product, after
 * a one-time init.
 */
package app.download;

import app.task.ChapterRecord;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

public interface ChapterDownloadApi {
    ChapterBean getChapter(ChapterRecord chapterRecord);

    List<ChapterBean> getChapters(long productId);

    ChapterRecord getTask(long chapterId);

    void init();
}
