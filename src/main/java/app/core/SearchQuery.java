/*
 * Copyable request holding a keyword that builds a "SEARCH" report event with no search mode set.
 */
package app.core;

import app.log.ReportLogs;

public class SearchQuery extends CopyableRequest {
    private String keyword;

    /**
     * Sets this keyword as the search keyword of a new SearchRequest, then passes it to copyBaseTo
     * before returning it.
     */
    public SearchRequest createResult() {
        SearchRequest item = new SearchRequest();
        item.setSearchKeyword(keyword);
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("SEARCH");
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
