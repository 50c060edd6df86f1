/*
 * A billboard id and a hasMore flag, both settable and 0 and false by default, reporting the same
 * MUSIC_LIST event of subtype BILLBOARD as BillboardRequest.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardFlagRequest extends CopyableRequest {
    private long billboardId;
    private boolean hasMore;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("BILLBOARD");
    }

    public long getBillboardId() {
        return this.billboardId;
    }

    public boolean isHasMore() {
        return this.hasMore;
    }

    public void setBillboardId(long billboardId) {
        this.billboardId = billboardId;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
