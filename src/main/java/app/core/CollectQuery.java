/*
 * Holds a url and a title, both read-only here, and builds a "COLLECT" report event.
 */
package app.core;

import app.log.ReportLogs;

public class CollectQuery extends BaseRequest {
    private String url;
    private String title;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("COLLECT");
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return title;
    }
}
