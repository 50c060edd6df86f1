/*
 * A request with no fields whose only behavior is reporting a CLASSIFY_RECOMMEND event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class ClassifyRecommendRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("CLASSIFY_RECOMMEND");
    }
}
