/*
 * Holds a settable id and builds a "MUSIC_LIST" report event with subtype "RADIO_MUSIC", the same
 * event that RadioMusicInfo builds.
 */
package app.core;

import app.log.ReportLogs;

public class RadioMusicQuery extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("RADIO_MUSIC");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
