/*
 * Builder for ArtistSearchRequest; both report SEARCH with the ARTIST mode name, and
 * toArtistSearchRequest moves the keyword, paging, sort and meta fields into a fresh request.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.base.log.SearchMode;

public class ArtistSearchBuilder extends ExtendedRequest {
    private String searchKeyword;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SEARCH").withSearchMode(SearchMode.ARTIST.name());
    }

    /**
     * The builder stays usable after this call, and later setter calls do not reach a request that
     * was already built.
     */
    public ArtistSearchRequest toArtistSearchRequest() {
        ArtistSearchRequest req = new ArtistSearchRequest();
        req.setSearchKeyword(this.searchKeyword);
        copyExtendedTo(req);
        return req;
    }

    public String getSearchKeyword() {
        return this.searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
