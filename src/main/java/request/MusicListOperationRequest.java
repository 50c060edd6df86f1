/*
 * A playlist query carrying an op string, an int type, a name and a pid, with a getter for each
 * and no setters.
 */
package request;

import playlist.PlaylistQuery;

public class MusicListOperationRequest extends PlaylistQuery {
    private String op;
    private int type;
    private String name;
    private long pid;

    public String getOp() {
        return op;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public long getPid() {
        return pid;
    }
}
