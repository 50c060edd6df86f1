package app.network;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import request.HttpTask;

/**
 * Default bodies live in HttpCallbacks, where shouldNotify returns true and every other method is
 * a no-op.
 */
public interface HttpCallback {
    void onStart(HttpTask task, HttpResult result);

    void onStatus(HttpTask task, int status, HttpResult result);

    void onResponseHeaders(HttpTask task, HttpResult result);

    boolean isRetryable();

    void onCancel(HttpTask task);

    void onFailure(@Nullable Call call, @Nullable IOException exception);

    void onResponse(@Nullable Call call, @Nullable Response response);

    void onProgress(HttpTask task, long current, long total);

    void onReceive(HttpTask task, HttpResult result);

    void onData(HttpTask task, int totalLength, int offset, byte[] data, int length);
}
