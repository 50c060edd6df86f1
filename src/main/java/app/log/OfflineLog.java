package app.log;

import cn.zenrevik.base.log.sevicelevel.bean.LogEntry;

/** A log entry kept as a file while it could not be sent; its text is the file's. */
public class OfflineLog implements LogEntry {
    private final String filePath;

    public OfflineLog(String filePath) { this.filePath = filePath; }

    public String getFilePath() { return filePath; }

    @Override
    public String toLogString() { return filePath; }
}
