/*
 * A settable search keyword with a plain SEARCH event that, unlike the other search requests,
 * carries no search mode.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class SearchRequest extends BaseRequest {
    private String searchKeyword;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH");
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
