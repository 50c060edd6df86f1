/*
 * Holds a settable id and builds a plain "LYRIC" report event with no lyric type set.
 */
package app.core;

import app.log.ReportLogs;

public class LyricQuery extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("LYRIC");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
