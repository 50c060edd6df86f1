/*
 * Contract for a request that takes login callbacks and can be cancelled.
 */
package app.userinfo;

/**
 * 简单的请求接口，主要用于取消对应的请求。
 */
public interface CancelableRequest {
    void addCallback(LoginCallback callback);
    void cancel();
}
