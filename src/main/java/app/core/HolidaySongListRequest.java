/*
 * A read-only holiday id, 0 by default, with a SONG_LIST event of song list type HOLIDAY.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class HolidaySongListRequest extends BaseRequest {
    private long holidayId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SONG_LIST").withSongListType("HOLIDAY");
    }

    public long getHolidayId() {
        return this.holidayId;
    }
}
