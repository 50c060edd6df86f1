/*
 * Overrides the page number and page size accessors so they read and write this class's own start
 * and end fields.
 */
package app.core;

public class RangeInfo extends BaseRequest {
    private int start;
    private int end;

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
