/*
 * Holds a delete type and a list of song ids with getters only, and reports BATCH_DEL_SONGLIST,
 * the same event as BatchDeleteRequest.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.open.base.BatchDeleteType;

import java.util.List;

public final class BatchDeleteBuilder extends CopyableRequest<BatchDeleteRequest> {
    private BatchDeleteType deleteType;
    private List<Long> songIds;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("BATCH_DEL_SONGLIST");
    }

    /**
     * Returns the stored list itself, which is null until set.
     */
    public final List<Long> getSongIds() {
        return this.songIds;
    }

    public final BatchDeleteType getDeleteType() {
        return this.deleteType;
    }
}
