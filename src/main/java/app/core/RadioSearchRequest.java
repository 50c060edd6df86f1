/*
 * A read-only search keyword on a plain BaseRequest rather than a MetaRequest, reporting SEARCH
 * with the SearchMode.RADIO name.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class RadioSearchRequest extends BaseRequest {
    private String searchKeyword;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.RADIO.name());
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }
}
