/*
 * A request with no fields that reports a PAY_SWITCH_QUALITY event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class PaySwitchQualityRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("PAY_SWITCH_QUALITY");
    }
}
