/*
 * Holds a single int index, read-only here, that defaults to 0.
 */
package app.core;

public final class IndexHolder extends BaseRequest {
    private int index;

    public final int getIndex() {
        return index;
    }
}
