/*
 * Adds one settable artist id to the paging fields and keeps the inherited null report event.
 */
package app.core;

public class ArtistIdRequest extends BaseRequest {
    private long artistId;

    public long getArtistId() {
        return this.artistId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }
}
