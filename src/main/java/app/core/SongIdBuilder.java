/*
 * Copies its read-only song id, paging and sort into a new SongIdRequest on each call.
 */
package app.core;

public class SongIdBuilder extends CopyableRequest {
    private long songId;

    public SongIdRequest toSongIdRequest() {
        SongIdRequest req = new SongIdRequest();
        req.setSongId(this.songId);
        copyBaseTo(req);
        return req;
    }

    public long getSongId() {
        return this.songId;
    }
}
