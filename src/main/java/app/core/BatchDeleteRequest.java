/*
 * A request with no fields that reports a BATCH_DEL_SONGLIST event, matching BatchDeleteBuilder.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public final class BatchDeleteRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("BATCH_DEL_SONGLIST");
    }
}
