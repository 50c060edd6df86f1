package app.store;

import app.task.ChapterRecord;

import cn.zenrevik.bean.ChapterBean;

import java.util.List;

/**
 * Where chapter download records are kept.
 */
public interface ChapterStore {
    List<ChapterRecord> getFinishedTasks();

    List<ChapterRecord> getPendingTasks();

    /** Saves the record; true when it was stored. */
    boolean updateTask(ChapterRecord record);

    ChapterBean getChapter(long chapterId);

    List<ChapterBean> getChapters(long productId);
}
