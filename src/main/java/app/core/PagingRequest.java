/*
 * Holds an id, page and limit fixed in the constructor, kept apart from the inherited pageNo and
 * pageSize, which are what copyBaseTo reads.
 */
package app.core;

public final class PagingRequest extends CopyableRequest<BaseRequest> {
    private final long id;
    private final int page;
    private final int limit;

    public PagingRequest(long id, int page, int limit) {
        this.id = id;
        this.page = page;
        this.limit = limit;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final long getId() {
        return this.id;
    }
}
