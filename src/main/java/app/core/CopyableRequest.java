package app.core;

public abstract class CopyableRequest<T extends BaseRequest> extends BaseRequest {
    // Carries the paging and sort settings over to the built request.
    protected void copyBaseTo(BaseRequest request) {
        // Only these three are copied; keyword, source and token keep the target's defaults.
        request.setPageNo(getPageNo());
        request.setPageSize(getPageSize());
        request.setSortOrder(getSortOrder());
    }
}
