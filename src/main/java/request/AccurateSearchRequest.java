/*
 * A search request holding album, song name and artist strings, each exposed through its own
 * getter with no setter here.
 */
package request;

import app.core.BaseRequest;

public class AccurateSearchRequest extends BaseRequest {
    private String album;
    private String songName;
    private String artist;

    public String getAlbum() {
        return album;
    }

    public String getSongName() {
        return songName;
    }

    public String getArtist() {
        return artist;
    }
}
