/*
 * A playlist query holding music ids, a pid and an operation string, each exposed only through its
 * getter.
 */
package playlist;

public class PlaylistUpdateRequest extends PlaylistQuery {
    private long[] musicIds;
    private long pid;
    private String operation;

    public long[] getMusicIds() {
        return musicIds;
    }

    public long getPid() {
        return pid;
    }

    public String getOperation() {
        return operation;
    }
}
