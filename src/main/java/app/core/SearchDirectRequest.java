/*
 * A read-only query string with a MUSIC_LIST event of subtype SEARCH_DIRECT, not a SEARCH event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class SearchDirectRequest extends BaseRequest {
    private String query;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("SEARCH_DIRECT");
    }

    public String getQuery() {
        return this.query;
    }
}
