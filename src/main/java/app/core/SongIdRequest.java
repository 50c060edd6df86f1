/*
 * The target of SongIdBuilder: one settable song id and no event.
 */
package app.core;

public class SongIdRequest extends BaseRequest {
    private long songId;

    public long getSongId() {
        return this.songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }
}
