/*
 * Exposes one read-only long id, 0 by default, and reports no event.
 */
package app.core;

public class IdRequest extends BaseRequest {
    private long id;

    public long getId() {
        return this.id;
    }
}
