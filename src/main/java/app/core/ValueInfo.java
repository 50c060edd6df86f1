/*
 * Holds a single long value, read-only here, that defaults to 0.
 */
package app.core;

public class ValueInfo extends BaseRequest {
    private long value;

    public long getValue() {
        return value;
    }
}
