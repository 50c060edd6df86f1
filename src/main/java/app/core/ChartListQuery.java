/*
 * Copyable request with no fields that builds a "BILLBOARD_LIST" event and can produce a
 * ChartQuery through copyBaseTo.
 */
package app.core;

import app.log.ReportLogs;

public class ChartListQuery extends CopyableRequest {
    public ChartQuery createChart() {
        ChartQuery item = new ChartQuery();
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("BILLBOARD_LIST");
    }
}
