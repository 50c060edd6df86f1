/*
 * A BaseRequest carrying one classifyId as a long, readable only through its getter.
 */
package query;

import app.core.BaseRequest;

public class YoungModeListQuery extends BaseRequest {
    private long classifyId;

    public long getClassifyId() {
        return classifyId;
    }
}
