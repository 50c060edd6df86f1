/*
 * Copyable request with no fields that builds an "ARTIST_LIST" report event.
 */
package app.core;

import app.log.ReportLogs;

public class ArtistPageQuery extends CopyableRequest {
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ARTIST_LIST");
    }
}
