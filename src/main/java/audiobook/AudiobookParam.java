/*
 * Request of BaseRequest carrying one long id, exposed read-only through its getter.
 */
package audiobook;

import app.core.BaseRequest;

public class AudiobookParam extends BaseRequest {
    private long id;

    public long getId() {
        return id;
    }
}
