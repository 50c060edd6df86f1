/*
 * Declares no fields and builds a "SONG_LIST" report event with song list type "CHILDREN".
 */
package app.core;

import app.log.ReportLogs;

public class ChildrenListQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("SONG_LIST").withSongListType("CHILDREN");
    }
}
