package app.core;

public abstract class ExtendedRequest<T extends MetaRequest> extends MetaRequest {
    // Carries the paging, sort and meta fields over to the built request.
    protected void copyExtendedTo(MetaRequest req) {
        // Keyword, source and token are not carried over; they keep the target's defaults.
        req.setPageNo(getPageNo());
        req.setPageSize(getPageSize());
        req.setSortOrder(getSortOrder());
        req.setSubtitle(getSubtitle());
        req.setDescription(getDescription());
        req.setTitle(getTitle());
    }
}
