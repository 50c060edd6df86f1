/*
 * A settable song id array, stored as given, with no report event.
 */
package app.core;

public class SongIdArrayRequest extends BaseRequest {
    private long[] songIds;

    public long[] getSongIds() {
        return this.songIds;
    }

    public void setSongIds(long[] songIds) {
        this.songIds = songIds;
    }
}
