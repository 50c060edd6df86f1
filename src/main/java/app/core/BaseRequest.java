/*
 * Root of the request hierarchy: it implements ApiRequest with a page number, page size, sort
 * order, keyword, source and token, each with a plain getter and setter. getReportEvent delegates
 * to buildRequest, which returns null, so a subclass that overrides neither method reports no
 * event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import db.ApiRequest;

public class BaseRequest implements ApiRequest {
    /**
     * The three strings start empty rather than null, and the ints start at 0.
     */
    private String keyword = "";
    private int pageNo;
    private int pageSize;
    private int sortOrder;
    private String source = "";
    private String token = "";

    @Override
    public ReportEvent getReportEvent() {
        return buildRequest();
    }

    /**
     * A hook for subclasses; overriding it changes getReportEvent only where that method is not
     * itself overridden.
     */
    public ReportEvent buildRequest() {
        return null;
    }

    public String getToken() {
        return this.token;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public int getPageNo() {
        return this.pageNo;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public String getSource() {
        return this.source;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
