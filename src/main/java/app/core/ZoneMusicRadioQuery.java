/*
 * Declares no fields and builds a "SONG_LIST" report event with type "ZONE_MUSIC_RADIO_MORE".
 */
package app.core;

import app.log.ReportLogs;

public class ZoneMusicRadioQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("SONG_LIST").withSongListType("ZONE_MUSIC_RADIO_MORE");
    }
}
