/*
 * Holds read-only collected and total counts, both starting at 0, and reports a COLLECTED event;
 * no check ties one count to the other.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class CollectedRequest extends BaseRequest {
    private int collectedCount;
    private int totalCount;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("COLLECTED");
    }

    public int getCollectedCount() {
        return this.collectedCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }
}
