/*
 * Holds a read-only id and builds a "RADIO" report event.
 */
package app.core;

import app.log.ReportLogs;

public class RadioQuery extends BaseRequest {
    private long id;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("RADIO");
    }

    public long getId() {
        return id;
    }
}
