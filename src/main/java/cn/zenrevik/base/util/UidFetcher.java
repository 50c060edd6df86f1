/*
 * Requests an app uid from the server in the background and keeps the answer in the static uid and
 * in the appconfig store. fetchAppUid returns early when offline, when a usable appUid was fetched
 * within the last day, or while a request is in flight. The callback then parses the body and
 * clears the in-flight flag. The time of the last fetch is written only when the HTTP result is
 * ok.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import app.network.HttpCallback;
import app.network.HttpCallbacks;
import app.network.HttpSessionWrapper;
import request.HttpTask;
import app.config.ConfigManager;
import logging.ErrorLogger;
import logging.Logger2;
import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

public class UidFetcher {

    /**
     * Set to null while a request runs, then to the parsed uid or "" once an ok result arrives.
     */
    private static String uid = "";
    /**
     * In-flight guard: set before the request and cleared by onFinish and onFailed, so overlapping
     * calls return early.
     */
    private static boolean fetching;

    public static void fetchAppUid(String appUid) {
        String tag = "UidFetcher";
        if (!NetworkStateUtil.isNetworkAvailable()) {
            Logger2.debug(tag, "appUid network is not available");
            return;
        }
        // The one-day throttle applies only when the caller already has a uid that is neither
        // empty nor "0"; without one, a call goes on to fetch unless a request is in flight.
        if (!TextUtils.isEmpty(appUid) && !appUid.equals("0")) {
            long lastGet = ConfigManager.getLong("appconfig", "appuid_lastget", 0L);
            // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day.
            if (System.currentTimeMillis() - lastGet < 1000 * 60 * 60 * 24) {
                ErrorLogger.log(tag, "appUid last fetch less a day");
                return;
            }
        }
        if (fetching) {
            Logger2.debug(tag, "appUid return by isFetching");
            return;
        }
        fetching = true;
        uid = null;
        String url = ApiUrls.getEncryptedCommonUrl(appUid);
        HttpSessionWrapper session = new HttpSessionWrapper();
        session.setTimeout(10000L);
        session.asyncGet(url, new HttpCallback() {


            @Override
            public void onFinish(HttpTask httpTask, HttpResult httpResult) {
                if (httpResult.isOk()) {
                    ConfigManager.putLong("appconfig", "appuid_lastget", System.currentTimeMillis(), false);
                    String data = httpResult.getContent();
                    if (TextUtils.isEmpty(data)) {
                        uid = "";
                        Logger2.debug(tag, "data is null");
                    } else if (data.toUpperCase().indexOf("ID=") == 0) {
                        uid = data.substring(3);
                        ErrorLogger.log(tag, "mUid=" + uid);
                        ConfigManager.putString("appconfig", "appuid", uid, false);
                    } else {
                        uid = "";
                        ErrorLogger.log(tag, "result=" + data);
                    }

                }
                // Cleared whether or not the result was ok, so a non-ok finish leaves uid null yet
                // allows another fetch.
                fetching = false;
            }

            @Override
            public void onFailed(HttpTask httpTask, HttpResult httpResult) {
                fetching = false;
            }

            @Override
            public void onProgress(HttpTask httpTask, long current, long total) {
                HttpCallbacks.onProgress(this, httpTask, current, total);
            }

            @Override
            public boolean wantsHttpResult() {
                return HttpCallbacks.wantsHttpResult(this);
            }

            @Override
            public void onStatus(HttpTask httpTask, HttpResult httpResult) {
                HttpCallbacks.onStatus(this, httpTask, httpResult);
            }

            @Override
            public void onData(HttpTask task, int statusCode, int offset, byte[] data, int length) {
            }

            @Override
            public void onCancel(HttpTask task) {
                HttpCallbacks.onCancel(this, task);
            }

            @Override
            public void onStart(HttpTask task, int totalLength, HttpResult result) {
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                HttpCallbacks.onFailure(this, call, exception);
            }

            @Override
            public void onResponse(Call call, Response response) {
                HttpCallbacks.onResponse(this, call, response);
            }

        });

    }
}
