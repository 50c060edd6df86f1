/*
 * Holds a read-only id and builds a "MUSIC_LIST" report event with subtype "RADIO_MUSIC".
 */
package app.core;

import app.log.ReportLogs;

public class RadioMusicInfo extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("RADIO_MUSIC");
    }

    public long getId() {
        return id;
    }
}
