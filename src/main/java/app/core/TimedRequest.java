/*
 * Builds a TimedValue holding its type and timestamp plus paging and sort; the two classes carry
 * the same pair of fields.
 */
package app.core;

public class TimedRequest extends CopyableRequest {
    private long timestamp;
    private int type;

    /**
     * Each call returns a new TimedValue; neither class reports an event.
     */
    public TimedValue buildResult() {
        TimedValue result = new TimedValue();
        result.setType(this.type);
        result.setTimestamp(this.timestamp);
        copyBaseTo(result);
        return result;
    }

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
