/*
 * Holds a billboard id and turns it into a BillboardRequest; both report MUSIC_LIST with subtype
 * BILLBOARD.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardBuilder extends CopyableRequest {
    private long billboardId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("BILLBOARD");
    }

    /**
     * Builds a new request with the id, page number, page size and sort order; the keyword, source
     * and token are not carried over.
     */
    public BillboardRequest toBillboardRequest() {
        BillboardRequest req = new BillboardRequest();
        req.setBillboardId(this.billboardId);
        copyBaseTo(req);
        return req;
    }

    public long getBillboardId() {
        return this.billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }
}
