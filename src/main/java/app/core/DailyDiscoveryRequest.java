/*
 * A request with no fields reporting MUSIC_LIST with subtype DAILY_DISCOVERY, one of five daily
 * variants.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class DailyDiscoveryRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("DAILY_DISCOVERY");
    }
}
