/*
 * Subclasses supply buildUrl, parseResponse and onResult, and callers set headers, body, callback
 * and cache flags before run. The run method calls checkBeforeRun, then fetch, then deliver. A
 * static map shared by all tasks keeps the last good body per callback cache key, so that a later
 * failing task with the same key can answer from it. The cancel method may be called from another
 * thread.
 */
package app.httpbase;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.model.ResponseResult;
import app.network.HttpSessionWrapper;
import cn.zenrevik.base.http.HttpResult;
import handle.RequestHandle;
import logging.Logger2;

/**
 * One request run on a worker thread: checks, builds the URL, fetches it through
 * HttpSessionWrapper (GET, or POST when a body is set), parses the bytes and hands the result to
 * onResult, on the handler's thread when one is given. A cancelled task delivers nothing.
 */
public abstract class Task<T> implements Runnable, RequestHandle {
    private static final String TAG = "HttpTask";

    /**
     * Last good body per cache key, used when a cached task's request fails.
     */
    private static final Map<String, byte[]> responseCache = new ConcurrentHashMap<>();

    private final Handler handler;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private ResultCallback callback;
    private volatile boolean cancelled;
    /**
     * This holds the live wrapper only while the request runs, so that cancel can abort it.
     */
    private volatile HttpSessionWrapper session;
    private boolean encrypt;
    private boolean useCache;
    private boolean refresh;
    private boolean cached;

    /** Set by tasks whose request needs a logged-in user. */
    protected boolean needLogin;

    /** The POST body; null sends a GET. */
    protected byte[] body;

    protected Task(Handler handler) {
        this.handler = handler;
    }

    protected abstract String buildUrl();

    protected abstract ResponseResult<T> parseResponse(byte[] data);

    protected abstract void onResult(ResponseResult<T> result);

    /**
     * A non-null result stops the task before any request and is delivered as it is.
     */
    protected ResponseResult<T> checkBeforeRun() {
        return null;
    }

    protected byte[] getBody() {
        return body;
    }

    protected int getTimeoutSeconds() {
        return 15;
    }

    /**
     * Identifies the request for caching and crypt lookups: its URL without the query.
     */
    protected String getRequestKey() {
        String url = buildUrl();
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    @Override
    public void run() {
        // A task cancelled before it starts does no work and delivers nothing.
        if (cancelled) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        ResponseResult<T> result = checkBeforeRun();
        if (result == null) {
            result = fetch();
        }
        // The cost covers the pre-check and the whole fetch, parsing included, in elapsed-realtime
        // milliseconds.
        result.setCostTime(SystemClock.elapsedRealtime() - start);
        deliver(result);
    }

    private ResponseResult<T> fetch() {
        String url = buildUrl();
        // A null or empty URL fails with code 3001 before any session is opened.
        if (TextUtils.isEmpty(url)) {
            ResponseResult<T> result = new ResponseResult<>();
            result.setCode(3001);
            result.setSuccess(false);
            result.setMessage("no url for this request");
            return result;
        }
        HttpSessionWrapper wrapper = new HttpSessionWrapper();
        // The wrapper is published before the request so that cancel can reach it; the field is
        // cleared as soon as the request returns.
        session = wrapper;
        wrapper.setTimeout(getTimeoutSeconds() * 1000L);
        wrapper.addHeaders(headers);
        byte[] postBody = getBody();
        HttpResult httpResult = postBody != null ? wrapper.post(url, postBody) : wrapper.get(url);
        session = null;
        if (callback != null) {
            callback.onHttpResult(httpResult);
        }
        // A cache key is used only when the task enabled caching and the callback both enables
        // caching and gives a key. Otherwise no body is stored and no fallback happens.
        String cacheKey = useCache && callback != null && callback.isCacheEnabled() ? callback.getCacheKey() : null;
        ResponseResult<T> result;
        if (httpResult != null && httpResult.isOk()) {
            result = parseResponse(httpResult.data);
            // Only a body that parses into an ok result is stored, and it replaces the earlier
            // body for that key.
            if (!TextUtils.isEmpty(cacheKey) && result != null && result.isOk()) {
                responseCache.put(cacheKey, httpResult.data);
            }
        } else if ((cached || !refresh) && !TextUtils.isEmpty(cacheKey) && responseCache.containsKey(cacheKey)) {
            result = parseResponse(responseCache.get(cacheKey));
            result.setCached(true);
        } else {
            result = new ResponseResult<>();
            result.setSuccess(false);
            result.setCode(httpResult == null ? 3000 : httpResult.code);
            result.setMessage(httpResult == null ? "no result" : httpResult.message);
        }
        // A parser that returns null for a fresh body ends here with code 3003.
        if (result == null) {
            result = new ResponseResult<>();
            result.setSuccess(false);
            result.setCode(3003);
            result.setMessage("parse failed");
        }
        result.setHttpResult(httpResult);
        Logger2.debug(TAG, "url:" + url + " result:" + result);
        return result;
    }

    private void deliver(final ResponseResult<T> result) {
        // Cancellation is checked again after the fetch, so a cancel during the request drops the
        // result.
        if (cancelled) {
            return;
        }
        if (handler == null) {
            onResult(result);
        } else {
            // The check is repeated on the handler's thread because cancel may arrive between
            // posting and running.
            handler.post(() -> {
                if (!cancelled) {
                    onResult(result);
                }
            });
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        // The field is read once because fetch may clear it concurrently.
        HttpSessionWrapper current = session;
        if (current != null) {
            current.cancel();
        }
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * A repeated name replaces its value, and insertion order is kept. Headers are only read when
     * fetch runs.
     */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.useCache = cacheEnabled;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
