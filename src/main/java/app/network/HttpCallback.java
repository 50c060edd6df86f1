package app.network;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import request.HttpTask;

/**
 * Default bodies live in HttpCallbacks, where wantsHttpResult returns true and every other method
 * is a no-op; each method here defaults to its HttpCallbacks body, so an implementer (Java or Kotlin)
 * overrides only the events it handles.
 */
public interface HttpCallback {
    default void onFinish(HttpTask task, HttpResult result) {
        HttpCallbacks.onFinish(this, task, result);
    }

    default void onStart(HttpTask task, int totalLength, HttpResult result) {
        HttpCallbacks.onStart(this, task, totalLength, result);
    }

    default void onFailed(HttpTask task, HttpResult result) {
        HttpCallbacks.onFailed(this, task, result);
    }

    default boolean wantsHttpResult() {
        return HttpCallbacks.wantsHttpResult(this);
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

    default void onStatus(HttpTask task, HttpResult result) {
        HttpCallbacks.onStatus(this, task, result);
    }

    default void onData(HttpTask task, int totalLength, int offset, byte[] data, int length) {
        HttpCallbacks.onData(this, task, totalLength, offset, data, length);
    }
}
