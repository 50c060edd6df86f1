/*
 * A BaseRequest carrying one rankId as a long, with a getter and no setter.
 */
package query;

import app.core.BaseRequest;

public class YoungModeRankQuery extends BaseRequest {
    private long rankId;

    public long getRankId() {
        return rankId;
    }
}
