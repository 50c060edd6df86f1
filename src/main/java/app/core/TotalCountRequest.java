/*
 * A final request with a read-only total, 0 by default.
 */
package app.core;

public final class TotalCountRequest extends BaseRequest {
    private int total;

    public final int getTotal() {
        return this.total;
    }
}
