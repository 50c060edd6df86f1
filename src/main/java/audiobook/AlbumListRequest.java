/*
 * Request of BaseRequest carrying an artist id, exposed read-only through its getter.
 */
package audiobook;

import app.core.BaseRequest;

public class AlbumListRequest extends BaseRequest {
    private long artistId;

    public long getArtistId() {
        return artistId;
    }
}
