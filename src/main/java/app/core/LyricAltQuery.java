/*
 * Holds a read-only id and builds a "LYRIC" report event with lyric type 2.
 */
package app.core;

import app.log.ReportLogs;

public class LyricAltQuery extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("LYRIC").lyricType(2);
    }

    public long getId() {
        return id;
    }
}
