/*
 * Declares no fields and builds a "START_UP_CONFIG" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class StartUpConfigQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("START_UP_CONFIG");
    }
}
