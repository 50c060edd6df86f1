/*
 * A playlist query holding an op string, an int type, a pid and a name; all four are read-only
 * through their getters.
 */
package request;

import playlist.PlaylistQuery;

public class FavoriteStateRequest extends PlaylistQuery {
    private String op;
    private int type;
    private long pid;
    private String name;

    public String getOp() {
        return op;
    }

    public int getType() {
        return type;
    }

    public long getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }
}
