/*
 * Declares no fields and builds a "BILLBOARD_LIST" report event.
 */
package app.core;

import app.log.ReportLogs;

public class ChartQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("BILLBOARD_LIST");
    }
}
