/*
 * A request type holding one long album id, read through getAlbumId.
 */
package evbevik;

import app.core.BaseRequest;

public class XiangsiAlbumInfo extends BaseRequest {
    private long albumId;

    public long getAlbumId() {
        return albumId;
    }
}
