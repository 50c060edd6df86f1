/*
 * Collects a keyword, category and scope and turns them into a FullSearchRequest, which reports
 * the same SEARCH event with mode ALL. Callers fill it through the setters and then call
 * toFullSearchRequest, and each call builds a fresh request.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class AllSearchBuilder extends ExtendedRequest {
    private String category;
    private String searchKeyword;
    private String scope;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ALL.name());
    }

    /**
     * Copies the three search fields, then uses copyExtendedTo to copy paging, sort, title,
     * subtitle and description; the new request's keyword, source and token keep their
     * empty-string defaults.
     */
    public FullSearchRequest toFullSearchRequest() {
        FullSearchRequest req = new FullSearchRequest();
        req.setSearchKeyword(this.searchKeyword);
        req.setCategory(this.category);
        req.setScope(this.scope);
        copyExtendedTo(req);
        return req;
    }

    public String getScope() {
        return this.scope;
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public String getCategory() {
        return this.category;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
