/*
 * A request with no fields of its own that reports an ALBUM event with album type FIVE_ONE.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class AlbumFiveOneRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("ALBUM").withAlbumType("FIVE_ONE");
    }
}
