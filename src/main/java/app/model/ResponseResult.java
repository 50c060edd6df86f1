package app.model;

import cn.zenrevik.base.http.HttpResult;

/**
 * A generic result wrapper that carries a status code, a message, optional extra text, a typed
 * payload, timing values and the HttpResult. A new instance describes success: code 0, message
 * "success" and success true.
 */
public class ResponseResult<T> {
    private int code = 0;
    private String message = "success";
    private String extra;
    private T data;
    private boolean success = true;
    private long costTime = 0;
    private HttpResult httpResult;

    public boolean isSuccess() {
        return this.success;
    }

    public int getCode() {
        return this.code;
    }

    public long getCostTime() {
        return this.costTime;
    }

    public T getData() {
        return this.data;
    }

    public String getExtra() {
        return this.extra;
    }

    public HttpResult getHttpResult() {
        return this.httpResult;
    }

    public String getMessage() {
        return this.message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private boolean cached = false;

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public long elapsed;
    public String tag;

    /**
     * Judges the result from the code alone. The separate success flag set by setSuccess is not
     * read, so code 0 with success set to false still returns true.
     */
    public boolean isOk() {
        return this.code == 0;
    }

    @Override
    public String toString() {
        // Example: code 404, message "not found" and extra null give "code: 404 message: not found
        // extra: null".
        return "code: " + this.code + " message: " + this.message + " extra: " + this.extra;
    }
}
