/*
 * A request with no fields reporting a MUSIC_LIST event with subtype DAILY_RECOMMEND, plus paging
 * from BaseRequest.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class DailyRecommendRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("DAILY_RECOMMEND");
    }
}
