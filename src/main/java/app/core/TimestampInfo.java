/*
 * Holds a single long timestamp, read-only here, that defaults to 0.
 */
package app.core;

public class TimestampInfo extends BaseRequest {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
