/*
 * Holds a read-only id and enabled flag and builds a "LYRIC" report event with lyric type 1,
 * unlike the type 2 event of LyricAltQuery.
 */
package app.core;

import app.log.ReportLogs;

public class LyricEnabledQuery extends BaseRequest {
    private long id;
    private boolean enabled;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("LYRIC").lyricType(1);
    }

    public long getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
