/*
 * A read-only switch value string, null by default, reported under a PAY_SWITCH_PAY_BAR event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class PaySwitchPayBarRequest extends BaseRequest {
    private String switchValue;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("PAY_SWITCH_PAY_BAR");
    }

    public String getSwitchValue() {
        return this.switchValue;
    }
}
