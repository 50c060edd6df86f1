/*
 * A request with no fields reporting a MUSIC_LIST event with subtype DAILY_REVIEW.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class DailyReviewRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("DAILY_REVIEW");
    }
}
