/*
 * A search request that holds a keyword on top of MetaRequest's title, subtitle and description,
 * and reports SEARCH with the SearchMode.ALBUM name.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class AlbumSearchRequest extends MetaRequest {
    private String searchKeyword;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ALBUM.name());
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }
}
