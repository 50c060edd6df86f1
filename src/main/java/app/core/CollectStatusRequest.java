/*
 * Exposes a read-only collect id, 0 by default, and reports a COLLECT_STATUS event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class CollectStatusRequest extends BaseRequest {
    private long collectId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("COLLECT_STATUS");
    }

    public long getCollectId() {
        return this.collectId;
    }
}
