/*
 * Keyword, category and scope with getters only, on top of AccurateSearchRequest; it reports the
 * same SEARCH event with mode ALL as FullSearchRequest and AllSearchBuilder.
 */
package app.core;

import request.AccurateSearchRequest;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class AllSearchRequest extends AccurateSearchRequest {
    private String category;
    private String searchKeyword;
    private String scope;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ALL.name());
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public String getScope() {
        return this.scope;
    }

    public String getCategory() {
        return this.category;
    }
}
