/*
 * Holds album, artist and title strings and a boxed timestamp, all settable, plus a source type
 * fixed at construction; it reports no event.
 */
package app.core;

public final class SongDetailRequest extends CopyableRequest<BaseRequest> {
    private String album;
    private String artist;
    private final int sourceType;
    /**
     * Boxed Long, so null means no timestamp was set, and unboxing a null into a long would throw.
     */
    private Long timestamp;
    private String title;

    /**
     * There is no no-argument constructor, so every instance needs a source type.
     */
    public SongDetailRequest(int sourceType) {
        this.sourceType = sourceType;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final int getSourceType() {
        return this.sourceType;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setAlbum(String album) {
        this.album = album;
    }

    public final void setArtist(String artist) {
        this.artist = artist;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTitle(String title) {
        this.title = title;
    }
}
