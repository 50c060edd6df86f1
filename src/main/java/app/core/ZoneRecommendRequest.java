/*
 * A request with no fields reporting SONG_LIST with song list type ZONE_RECOMMEND.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class ZoneRecommendRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SONG_LIST").withSongListType("ZONE_RECOMMEND");
    }
}
