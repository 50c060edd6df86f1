/*
 * The target of AllSearchBuilder: a MetaRequest with a settable category, keyword and scope that
 * reports SEARCH with the SearchMode.ALL name. All three strings start as null, unlike the
 * empty-string keyword inherited from BaseRequest, which is a separate field.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class FullSearchRequest extends MetaRequest {
    private String category;
    private String searchKeyword;
    private String scope;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ALL.name());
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
