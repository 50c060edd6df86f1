/*
 * The playlist query form of the pid, op string and song-id fields, each read-only.
 */
package playlist;

public class UpdateListQuery extends PlaylistQuery {
    private long pid;
    private String op;
    private long[] songIds;

    public long getPid() {
        return pid;
    }

    public String getOp() {
        return op;
    }

    public long[] getSongIds() {
        return songIds;
    }
}
