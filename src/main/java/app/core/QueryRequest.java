/*
 * Extends RecentlyPlayRequest with an encoding, page, timestamp and query token; only the token
 * has a setter.
 */
package app.core;

public class QueryRequest extends RecentlyPlayRequest {
    /**
     * The defaults are utf-8 for the encoding and 1 for the page, and the timestamp starts at 0.
     */
    private String encoding = "utf-8";
    private int page = 1;
    private long timestamp;
    private String queryToken;

    public String getEncoding() {
        return this.encoding;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getQueryToken() {
        return this.queryToken;
    }

    public int getPage() {
        return this.page;
    }

    public void setQueryToken(String queryToken) {
        this.queryToken = queryToken;
    }
}
