/*
 * Holds an album id, name and cover URL, all read-only and 0 or null when unset, and reports a
 * MUSIC_LIST event of subtype ALBUM.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class AlbumRequest extends BaseRequest {
    private long albumId;
    private String albumName;
    private String coverUrl;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("MUSIC_LIST").withSubType("ALBUM");
    }

    public String getAlbumName() {
        return this.albumName;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }
}
