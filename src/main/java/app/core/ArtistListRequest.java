/*
 * Holds an artist id and name, both strings, reports an ARTIST_LIST event and builds an
 * ArtistInfoQuery from them.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class ArtistListRequest extends CopyableRequest {
    private String artistId;
    private String artistName;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("ARTIST_LIST");
    }

    public String getArtistId() {
        return this.artistId;
    }

    public String getArtistName() {
        return this.artistName;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Each call makes a new ArtistInfoQuery, fills its name and avatar from this object's two
     * fields and copies paging and sort through copyBaseTo.
     */
    public ArtistInfoQuery buildResult() {
        ArtistInfoQuery result = new ArtistInfoQuery();
        result.setName(this.artistId);
        result.setAvatar(this.artistName);
        copyBaseTo(result);
        return result;
    }
}
