/*
 * Extends YoungModeRankQuery with a status code and message plus paging values: page, size, start,
 * total, token and used. Every field has a setter, and only code also has a getter.
 */
package app.core;

import query.YoungModeRankQuery;

public class PageInfo extends YoungModeRankQuery {
    /**
     * code is a primitive int, so getCode returns 0 until setCode is called.
     */
    private int code;
    private String message;

    private int page;
    private long size;
    private long start;
    private long total;
    private String token;
    private long used;

    public int getCode() {
        return code;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
