/*
 * Builds a BillboardListRequest from an array of billboard ids; both report a BILLBOARD_LIST
 * event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardListBuilder extends CopyableRequest {
    private long[] billboardIds;

    public BillboardListRequest toBillboardListRequest() {
        BillboardListRequest req = new BillboardListRequest();
        // The array is passed by reference, so the builder and the request share it.
        req.setBillboardIds(this.billboardIds);
        copyBaseTo(req);
        return req;
    }

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("BILLBOARD_LIST");
    }

    public long[] getBillboardIds() {
        return this.billboardIds;
    }
}
