/*
 * Declares no fields and builds a "MUSIC_LIST" report event with subtype "NEW".
 */
package app.core;

import app.log.ReportLogs;

public class NewMusicQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("NEW");
    }
}
