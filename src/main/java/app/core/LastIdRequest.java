/*
 * A read-only last id, 0 by default, with no report event.
 */
package app.core;

public class LastIdRequest extends BaseRequest {
    private long lastId;

    public long getLastId() {
        return this.lastId;
    }
}
