/*
 * Holds a creation time, taken from the constructor's id argument, and a list of log files, stored
 * as given and never reassigned.
 */
package xlog;

import java.io.File;
import java.util.List;

public final class LogFileBatch {
    private long createdTime;

    /**
     * 日志文件
     */
    private List<File> files;

    public LogFileBatch(long id, List<File> list) {
        this.createdTime = id;
        this.files = list;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public List<File> getFiles() {
        return files;
    }
}
