/*
 * The target of ArtistSearchBuilder: a MetaRequest with a settable keyword that reports a SEARCH
 * event carrying the SearchMode.ARTIST name.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class ArtistSearchRequest extends MetaRequest {
    private String searchKeyword;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ARTIST.name());
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
