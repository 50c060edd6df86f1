/*
 * Request of BaseRequest carrying one source id, exposed read-only through its getter.
 */
package audiobook;

import app.core.BaseRequest;

public class SourceUrlQuery extends BaseRequest {
    private long sourceId;

    public long getSourceId() {
        return sourceId;
    }
}
