/*
 * Holds a read-only int count and builds a "RECOMMEND" report event.
 */
package app.core;

import app.log.ReportLogs;

public class RecommendQuery extends BaseRequest {
    private int count;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("RECOMMEND");
    }

    public int getCount() {
        return count;
    }
}
