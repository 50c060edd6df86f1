/*
 * A request with no fields reporting a MUSIC_LIST event with subtype DAILY_NEW.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class DailyNewRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("DAILY_NEW");
    }
}
