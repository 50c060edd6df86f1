/*
 * A final request exposing one read-only count, 0 by default, with no event.
 */
package app.core;

public final class ItemCountRequest extends BaseRequest {
    private int count;

    public final int getCount() { return this.count; }
}
