/*
 * A base request carrying one integer operation type, read through its getter.
 */
package media;

import app.core.BaseRequest;

public class ChannelPageQuery extends BaseRequest {
    private int opType;

    public int getOpType() {
        return opType;
    }
}
