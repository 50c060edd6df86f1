/*
 * The target of TimedRequest.buildResult: a settable timestamp and int type on a BaseRequest,
 * reporting no event.
 */
package app.core;

public class TimedValue extends BaseRequest {
    private long timestamp;
    private int type;

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getType() {
        return this.type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }
}
