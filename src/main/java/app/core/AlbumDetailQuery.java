/*
 * Holds an album id, a name and a timestamp, each with a getter and setter, and builds a
 * "MUSIC_LIST" report event with subtype "ALBUM", the same event that AlbumQuery builds.
 */
package app.core;

import app.log.ReportLogs;

public class AlbumDetailQuery extends BaseRequest {
    private long timestamp;
    private long albumId;
    private String name;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("ALBUM");
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
