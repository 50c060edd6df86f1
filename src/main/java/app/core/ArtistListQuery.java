/*
 * Declares no fields and builds an "ARTIST_LIST" report event.
 */
package app.core;

import app.log.ReportLogs;

public class ArtistListQuery extends BaseRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ARTIST_LIST");
    }
}
