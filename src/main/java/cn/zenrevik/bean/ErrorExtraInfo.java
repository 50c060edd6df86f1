/*
 * Mutable holder for failure details with a getter and setter per field and no checks. Unset
 * strings and the HTTP result stay null and the two ints stay 0, so readers must allow for both.
 */
package cn.zenrevik.bean;

import cn.zenrevik.base.http.HttpResult;

/**
 * Details of a failed play or download for the error log: the HTTP result and codes, the
 * addresses involved and the native player's own message.
 */
public class ErrorExtraInfo {

    /**
     * The two int codes are separate: setting one never changes the other, and each reads 0 until
     * set.
     */
    private int code;
    private int response_code;
    private String errorDescribe;
    private String exception;
    private String url;
    private String serverIp;
    private String cdnIP;
    private String proxyType;
    /**
     * Free text stored as given, with no trimming or length limit.
     */
    private String nativeMpError;
    /**
     * Kept by reference: the setter stores the caller's object, so changes made to it later show
     * through getHttpResult.
     */
    private HttpResult httpResult;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public String getErrorDescribe() {
        return errorDescribe;
    }

    public void setErrorDescribe(String errorDescribe) {
        this.errorDescribe = errorDescribe;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getCdnIP() {
        return cdnIP;
    }

    public void setCdnIP(String cdnIP) {
        this.cdnIP = cdnIP;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getNativeMpError() {
        return nativeMpError;
    }

    public void setNativeMpError(String nativeMpError) {
        this.nativeMpError = nativeMpError;
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }

    /**
     * Passing null clears a result that was set earlier.
     */
    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }
}
