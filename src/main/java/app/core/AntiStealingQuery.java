/*
 * Declares no fields and only builds an "ANTI_STEALING_MV" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class AntiStealingQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ANTI_STEALING_MV");
    }
}
