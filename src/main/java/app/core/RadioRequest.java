/*
 * A request with no fields that reports a RADIO event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class RadioRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("RADIO");
    }
}
