/*
 * Declares no fields and only builds an "ALL_PAY_BASE64_CODE" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class AllPayCodeQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ALL_PAY_BASE64_CODE");
    }
}
