/*
 * Holds a search keyword and builds a "SEARCH" report event whose search mode is the name of
 * SearchMode.PLAYLIST.
 */
package app.core;

import app.log.ReportLogs;
import cn.zenrevik.base.log.SearchMode;

public class PlaylistQuery extends ExtendedRequest {
    private String keyword;

    /**
     * Copies the keyword into a new PlaylistSearchQuery, then passes it to copyExtendedTo; the
     * result builds the same playlist search event as this request.
     */
    public PlaylistSearchQuery toSearchQuery() {
        PlaylistSearchQuery item = new PlaylistSearchQuery();
        item.setKeyword(keyword);
        copyExtendedTo(item);
        return item;
    }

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
