/*
 * An in-memory ChapterStore in which one map from chapter id to record backs every query, with
 * each method synchronized on the store. The finished and pending lists split the records by
 * download state, and chapter lookups turn records into new ChapterBean objects. Each list
 * returned is a fresh ArrayList, though the records in it are the stored objects themselves.
 */
package app.store;

import app.task.ChapterRecord;

import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the chapter records of this run, in the order they were first saved; a record's chapter
 * is described by its ids, name and downloaded file.
 */
public class DefaultChapterStore implements ChapterStore {
    /**
     * Saving an id again replaces the record but keeps its first position, since LinkedHashMap
     * order ignores re-insertion.
     */
    private final Map<Long, ChapterRecord> records = new LinkedHashMap<>();

    @Override
    public synchronized List<ChapterRecord> getFinishedTasks() {
        List<ChapterRecord> list = new ArrayList<>();
        for (ChapterRecord r : records.values()) {
            if (r.state == DownloadState.Finished) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public synchronized List<ChapterRecord> getPendingTasks() {
        List<ChapterRecord> list = new ArrayList<>();
        for (ChapterRecord r : records.values()) {
            if (r.state != DownloadState.Finished) {
                list.add(r);
            }
        }
        return list;
    }

    @Override
    public synchronized boolean updateTask(ChapterRecord record) {
        // A null record is refused and reported as false; every other record is stored.
        if (record == null) {
            return false;
        }
        records.put(record.chapterId, record);
        return true;
    }

    @Override
    public synchronized ChapterBean getChapter(long chapterId) {
        ChapterRecord r = records.get(chapterId);
        return r == null ? null : toChapter(r);
    }

    @Override
    public synchronized List<ChapterBean> getChapters(long productId) {
        List<ChapterBean> list = new ArrayList<>();
        for (ChapterRecord r : records.values()) {
            if (r.albumId == productId) {
                list.add(toChapter(r));
            }
        }
        return list;
    }

    private static ChapterBean toChapter(ChapterRecord r) {
        ChapterBean c = new ChapterBean();
        // Only the ids, file path and file time are copied, and the other ChapterBean fields keep
        // their defaults.
        c.mRid = r.chapterId;
        c.mBookId = r.albumId;
        c.mFilePath = r.filePath;
        c.mTimestamp = r.fileTime;
        return c;
    }
}
