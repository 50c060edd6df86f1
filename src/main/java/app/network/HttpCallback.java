package app.network;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import request.HttpTask;

/**
 * Default bodies live in HttpCallbacks, where isRetryable returns true and every other method is
 * a no-op; each method here defaults to its HttpCallbacks body, so an implementer (Java or Kotlin)
 * overrides only the events it handles.
 */
public interface HttpCallback {
    default void onStart(HttpTask task, HttpResult result) {
        HttpCallbacks.onStart(this, task, result);
    }

    default void onStatus(HttpTask task, int status, HttpResult result) {
        HttpCallbacks.onStatus(this, task, status, result);
    }

    default void onResponseHeaders(HttpTask task, HttpResult result) {
        HttpCallbacks.onResponseHeaders(this, task, result);
    }

    default boolean isRetryable() {
        return HttpCallbacks.isRetryable(this);
    }

    default void onCancel(HttpTask task) {
        HttpCallbacks.onCancel(this, task);
    }

    default void onFailure(@Nullable Call call, @Nullable IOException exception) {
        HttpCallbacks.onFailure(this, call, exception);
    }

    default void onResponse(@Nullable Call call, @Nullable Response response) {
        HttpCallbacks.onResponse(this, call, response);
    }

    default void onProgress(HttpTask task, long current, long total) {
        HttpCallbacks.onProgress(this, task, current, total);
    }

    default void onReceive(HttpTask task, HttpResult result) {
        HttpCallbacks.onReceive(this, task, result);
    }

    default void onData(HttpTask task, int totalLength, int offset, byte[] data, int length) {
        HttpCallbacks.onData(this, task, totalLength, offset, data, length);
    }
}
