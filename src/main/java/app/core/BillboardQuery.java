/*
 * Copyable request holding an id that builds a "MUSIC_LIST" report event with subtype "BILLBOARD".
 */
package app.core;

import app.log.ReportLogs;

public class BillboardQuery extends CopyableRequest {
    private long id;

    /**
     * Puts this id into a new BillboardItemRequest as its item id, then passes it through
     * copyBaseTo before returning it.
     */
    public BillboardItemRequest createResult() {
        BillboardItemRequest item = new BillboardItemRequest();
        item.setItemId(id);
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("BILLBOARD");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
