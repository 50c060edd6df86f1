/*
 * Overrides the page number and page size accessors so they read and write this class's own start
 * and end fields.
 */
package app.core;

import app.log.ReportLogs;

public class RangeQuery extends BaseRequest {
    private int start;
    private int end;

    /**
     * Returns null, so this request produces no report event of its own, and callers of
     * buildRequest must handle null here.
     */
    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return null;
    }

    @Override
    public int getPageNo() {
        return start;
    }

    @Override
    public int getPageSize() {
        return end;
    }

    @Override
    public void setPageNo(int pageNo) {
        this.start = pageNo;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.end = pageSize;
    }
}
