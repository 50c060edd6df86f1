/*
 * Holds a settable search keyword and builds a "SEARCH" report event whose search mode is the name
 * of SearchMode.PLAYLIST; PlaylistQuery.toSearchQuery creates these.
 */
package app.core;

import app.log.ReportLogs;
import cn.zenrevik.base.log.SearchMode;

public class PlaylistSearchQuery extends MetaRequest {
    private String keyword;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("SEARCH").withSearchMode(SearchMode.PLAYLIST.name());
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
