/*
 * Declares no fields and builds a "RADIO" report event.
 */
package app.core;

import app.log.ReportLogs;

public class RadioStationQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("RADIO");
    }
}
