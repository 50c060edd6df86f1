package app.task;

import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadState;

/**
 * One chapter's download: the chapter and its book, the download module's task id, state,
 * progress (0 to 1) and the file it writes.
 */
public class ChapterRecord {
    public long chapterId;
    public long albumId;
    public String albumName;
    public long fileTime;
    public String lyricUrl;
    public int taskId;
    public DownloadState state = DownloadState.Waiting;
    public float progress;
    public String filePath;
    public int totalLength;
    public DownloadDelegate.ErrorCode errorCode;
}
