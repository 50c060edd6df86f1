/*
 * A PlaylistQuery that is also a CheckRequest and carries one music id.
 */
package pb;

import playlist.PlaylistQuery;

public class FavoriteRequest extends PlaylistQuery implements CheckRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
