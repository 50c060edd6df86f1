/*
 * The target of BillboardBuilder: one settable billboard id, 0 by default, with a MUSIC_LIST event
 * of subtype BILLBOARD.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardRequest extends BaseRequest {
    private long billboardId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("BILLBOARD");
    }

    public long getBillboardId() {
        return this.billboardId;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }
}
