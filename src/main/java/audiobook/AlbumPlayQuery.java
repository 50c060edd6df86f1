/*
 * Request of BaseRequest carrying album ids as one string, exposed read-only through its getter.
 */
package audiobook;

import app.core.BaseRequest;

public class AlbumPlayQuery extends BaseRequest {
    private String albumIds;

    public String getAlbumIds() {
        return albumIds;
    }
}
