/*
 * Holds the static default bodies that each HttpCallback default method forwards to, with the
 * callback itself as first argument. None reads its arguments. wantsHttpResult answers true and
 * every other method does nothing, so an implementer that overrides only some events gets silent
 * no-ops for the rest.
 */
package app.network;

import androidx.annotation.Nullable;

import cn.zenrevik.base.http.HttpResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;
import request.HttpTask;

/**
 * Default implementations of the {@link HttpCallback} methods.
 */
public final class HttpCallbacks {
    /**
     * Constant true whatever callback is passed, so an implementer that wants false must override
     * the interface method.
     */
    public static boolean wantsHttpResult(HttpCallback httpCallback) {
        return true;
    }

    public static void onCancel(HttpCallback httpCallback, HttpTask httpTask) {
    }

    public static void onData(HttpCallback httpCallback, HttpTask httpTask, int totalLength, int offset, byte[] data, int length) {
    }

    public static void onFinish(HttpCallback httpCallback, HttpTask httpTask, HttpResult httpResult) {
    }

    public static void onFailed(HttpCallback httpCallback, HttpTask httpTask, HttpResult httpResult) {
    }

    public static void onFailure(HttpCallback httpCallback, @Nullable Call httpCall, @Nullable IOException exception) {
    }

    public static void onStart(HttpCallback httpCallback, HttpTask httpTask, int totalLength, HttpResult httpResult) {
    }

    public static void onResponse(HttpCallback httpCallback, @Nullable Call httpCall, @Nullable Response httpResponse) {
    }

    public static void onStatus(HttpCallback httpCallback, HttpTask httpTask, HttpResult httpResult) {
    }

    public static void onProgress(HttpCallback httpCallback, HttpTask httpTask, long current, long total) {
    }
}
