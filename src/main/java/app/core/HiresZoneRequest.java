/*
 * Exposes a read-only zone id string, null by default, and reports a HIRES_ZONE event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class HiresZoneRequest extends BaseRequest {
    private String zoneId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("HIRES_ZONE");
    }

    public String getZoneId() {
        return this.zoneId;
    }
}
