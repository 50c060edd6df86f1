/*
 * Holds a single int count, read-only here, that defaults to 0.
 */
package app.core;

public final class CountQuery extends BaseRequest {
    private int count;

    public final int getCount() {
        return count;
    }
}
