/*
 * A base request carrying a channel id and an operation type, each read through its getter.
 */
package media;

import app.core.BaseRequest;

public class ChannelDetailQuery extends BaseRequest {
    private long channelId;
    private int opType;

    public long getChannelId() {
        return channelId;
    }

    public int getOpType() {
        return opType;
    }
}
