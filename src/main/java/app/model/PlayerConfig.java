package app.model;

/**
 * Collects a URL, four text fields and a volume, each written through its own setter.
 */
public class PlayerConfig {
    private String url;
    private String title;
    private String artist;
    private String album;
    private String genre;
    /**
     * This field is public and mutable. Each instance copies its current value into volume when it
     * is created, so changing it affects only instances built afterwards.
     */
    public static int defaultVolume = -100;
    private int volume = defaultVolume;

    public void setUrl(String url) {
        this.url = url;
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

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
