/*
 * A read-only page index, 0 by default, separate from the inherited pageNo.
 */
package app.core;

public final class PageIndexRequest extends BaseRequest {
    private int pageIndex;

    public final int getPageIndex() {
        return this.pageIndex;
    }
}
