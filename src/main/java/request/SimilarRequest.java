/*
 * A BaseRequest carrying one musicId as a long, readable through its getter.
 */
package request;

import app.core.BaseRequest;

public class SimilarRequest extends BaseRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
