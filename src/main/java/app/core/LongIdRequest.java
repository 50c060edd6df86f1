/*
 * A read-only long id, 0 by default, with no report event.
 */
package app.core;

public class LongIdRequest extends BaseRequest {
    private long id;

    public long getId() {
        return this.id;
    }
}
