package app.network;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import java.io.IOException;

import app.net2.HttpCall;
import app.net2.HttpResponse;
import session.HttpTask;

/**
 * Default bodies live in HttpCallbacks, where shouldNotify returns true and every other method is
 * a no-op.
 */
public interface HttpCallback {
    void onStart(HttpTask task, HttpResult result);

    void onStatus(HttpTask task, int status, HttpResult result);

    void onFailed(HttpTask task, HttpResult result);

    boolean shouldNotify();

    void onCancel(HttpTask task);

    void onCallFailure(@Nullable HttpCall call, @Nullable IOException exception);

    void onCallResponse(@Nullable HttpCall call, @Nullable HttpResponse response);

    void onProgress(HttpTask task, long current, long total);

    void onFinish(HttpTask task, HttpResult result);

    void onData(HttpTask task, int totalLength, int offset, byte[] data, int length);
}
