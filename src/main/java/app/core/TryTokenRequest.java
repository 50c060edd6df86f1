/*
 * Holds an expiry time and a try token and reports a TRY_TOKEN event.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class TryTokenRequest extends BaseRequest {
    private long expireTime;
    private String tryToken;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("TRY_TOKEN");
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getTryToken() {
        return this.tryToken;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Sets the token and returns this same object so the call can be chained, unlike the void
     * setExpireTime.
     */
    public TryTokenRequest withToken(String tryToken) {
        this.tryToken = tryToken;
        return this;
    }
}
