/*
 * Carries an artist and an album name, both read-only here, and builds an "ALBUM" report event
 * tagged with album type "ARTIST".
 */
package app.core;

import app.log.ReportLogs;

public class AlbumArtistQuery extends BaseRequest {
    private String artist;
    private String album;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ALBUM").withAlbumType("ARTIST");
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }
}
