/*
 * Declares no fields and only builds an "ALL_PAY_USER_INFO" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class AllPayUserQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ALL_PAY_USER_INFO");
    }
}
