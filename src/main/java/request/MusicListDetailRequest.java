/*
 * A playlist query carrying a single pid as a long, read through its getter.
 */
package request;

import playlist.PlaylistQuery;

public class MusicListDetailRequest extends PlaylistQuery {
    private long pid;

    public long getPid() {
        return pid;
    }
}
