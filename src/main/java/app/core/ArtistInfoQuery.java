/*
 * Holds an artist name and an avatar string, each with a getter and setter, and builds an
 * "ARTIST_LIST" report event.
 */
package app.core;

import app.log.ReportLogs;

public class ArtistInfoQuery extends BaseRequest {
    private String name;
    private String avatar;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ARTIST_LIST");
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
