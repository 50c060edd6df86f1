package app.model;

/**
 * Holds an int id and three text fields, each written by its own setter. The id defaults to 0
 * until setId runs.
 */
public class TrackInfo {
    private int id;
    private String title;
    private String artist;
    private String album;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }
}
