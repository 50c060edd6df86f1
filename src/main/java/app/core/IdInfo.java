/*
 * Holds a final id that is set only in the constructor and is read-only afterwards.
 */
package app.core;

public final class IdInfo extends BaseRequest {
    private final long id;

    public IdInfo(long id) {
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }
}
