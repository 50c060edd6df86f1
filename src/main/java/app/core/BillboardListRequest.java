/*
 * The target of BillboardListBuilder, holding the billboard id array and reporting BILLBOARD_LIST.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardListRequest extends BaseRequest {
    private long[] billboardIds;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("BILLBOARD_LIST");
    }

    public long[] getBillboardIds() {
        return this.billboardIds;
    }

    /**
     * Stores the caller's array as it is, including null.
     */
    public void setBillboardIds(long[] billboardIds) {
        this.billboardIds = billboardIds;
    }
}
