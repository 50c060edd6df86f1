/*
 * Carries one settable item id, 0 by default, and reports MUSIC_LIST with subtype BILLBOARD like
 * the other billboard requests.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class BillboardItemRequest extends BaseRequest {
    private long itemId;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("BILLBOARD");
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }
}
