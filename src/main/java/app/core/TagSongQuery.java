/*
 * Holds a read-only id and builds a "SONG_LIST" report event with song list type "TAG".
 */
package app.core;

import app.log.ReportLogs;

public class TagSongQuery extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("SONG_LIST").withSongListType("TAG");
    }

    public long getId() {
        return id;
    }
}
