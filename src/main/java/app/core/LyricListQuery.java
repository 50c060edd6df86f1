/*
 * Copyable request holding an id that builds a "LYRIC" report event and can produce a LyricQuery.
 */
package app.core;

import app.log.ReportLogs;

public class LyricListQuery extends CopyableRequest {
    private long id;

    /**
     * Copies the id into a new LyricQuery, then passes it to copyBaseTo before returning it.
     */
    public LyricQuery createLyric() {
        LyricQuery item = new LyricQuery();
        item.setId(id);
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("LYRIC");
    }

    public long getId() {
        return id;
    }
}
