/*
 * Each call builds its client from BASE_CLIENT with the timeouts, redirect rule and proxy the
 * session holds at that moment, so a setter affects only calls started after it. buildRequest
 * applies the headers, keep-alive and resume range, and attaches a CallTrack as the request's tag.
 * get and post block in execute and turn every outcome into an HttpResult. The async calls go
 * through enqueue. Both paths publish the running Call in a volatile field so cancel and
 * isCanceled on another thread reach it.
 */
package cn.zenrevik.base.http.ok;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.network.HttpCallback;
import cn.zenrevik.base.http.HttpResult;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import session.OkSession;

/**
 * OkHttp session: one shared client with the app's header interceptor and proxy selector, and per
 * session the headers, timeouts and proxy set on it. Synchronous get/post fill an HttpResult;
 * the async calls report through ResponseCallback on the session's handler, the main thread's
 * unless one is set (ResponseCallback delivers nothing without a handler).
 */
public class OkHttpSession implements OkSession {
    /**
     * newBuilder derivatives share this client's connection pool and dispatcher, so the per-call
     * clients made in client() still reuse connections.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new RequestHeadInterceptor())
            .proxySelector(new KwProxySelector())
            .build();

    /**
     * Insertion order is kept and a repeated name replaces the earlier value; every later request
     * of this session carries these headers.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * ResponseCallback captures this handler when a call is enqueued, so replacing it does not
     * affect calls already running.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Proxy proxy;
    /**
     * All three timeouts are in milliseconds and default to 15 s; OkHttp reads 0 as no timeout.
     */
    private int connectTimeoutMs = 15000;
    private int readTimeoutMs = 15000;
    private int writeTimeoutMs = 15000;
    private boolean followRedirects = true;
    private boolean keepAlive = true;
    /**
     * Only the latest call is kept, so starting another one means cancel reaches only that newer
     * call.
     */
    private volatile Call call;
    private volatile ResponseCallback responseCallback;

    private OkHttpClient client() {
        OkHttpClient.Builder builder = BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                .followRedirects(followRedirects);
        if (proxy != null) {
            builder.proxy(proxy);
        }
        return builder.build();
    }

    /**
     * header() replaces rather than appends, so "Connection: close" overrides a Connection header
     * set through addHeader. With startPos 1000 the request asks for "bytes=1000-". A null body
     * leaves the request a GET.
     */
    private Request buildRequest(String url, byte[] body, CallTrack track) {
        Request.Builder builder = new Request.Builder().url(url).tag(CallTrack.class, track);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!keepAlive) {
            builder.header("Connection", "close");
        }
        if (track.getStartPos() > 0) {
            builder.header("Range", "bytes=" + track.getStartPos() + "-");
        }
        if (body != null) {
            // The session's own Content-Type, if set, types the posted body; otherwise it is sent
            // as octet-stream.
            String type = headers.containsKey("Content-Type") ? headers.get("Content-Type") : "application/octet-stream";
            builder.post(RequestBody.create(body, MediaType.parse(type)));
            track.setSentBytes(body.length);
        }
        return builder.build();
    }

    /**
     * A URL OkHttp rejects returns code -1 at once, before startMs-based elapsedTime is filled. An
     * IOException gives -2 when the call was cancelled, else -1.
     */
    private HttpResult execute(String url, byte[] body) {
        HttpResult result = new HttpResult();
        result.url = url;
        long start = System.currentTimeMillis();
        result.startMs = start;
        Call current;
        try {
            current = client().newCall(buildRequest(url, body, new CallTrack()));
        } catch (IllegalArgumentException e) {
            result.code = -1;
            result.message = "bad url: " + e.getMessage();
            result.exceptionName = e.getClass().getName();
            return result;
        }
        // Published before execute() so that cancel() from another thread can abort this blocking
        // call.
        call = current;
        try (Response response = current.execute()) {
            result.code = response.code();
            result.statusCode = response.code();
            result.resultCode = response.code();
            result.message = response.message();
            result.success = response.isSuccessful();
            result.headers = new LinkedHashMap<>();
            // response.header returns the last value of a repeated header, so only one value per
            // name is kept.
            for (String name : response.headers().names()) {
                result.headers.put(name, response.header(name));
            }
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                MediaType type = responseBody.contentType();
                result.contentType = type == null ? null : type.toString();
                // The whole body is read into memory; the try-with-resources closes the response
                // afterwards.
                result.data = responseBody.bytes();
                result.totalBytes = result.data.length;
            }
        } catch (IOException e) {
            result.success = false;
            result.code = current.isCanceled() ? -2 : -1;
            result.message = e.getMessage();
            result.errorMessage = e.getMessage();
            result.exceptionName = e.getClass().getName();
        } finally {
            // Cleared in every case, so isCanceled() is false once a synchronous call has ended.
            call = null;
        }
        result.elapsedTime = System.currentTimeMillis() - start;
        return result;
    }

    /**
     * The callback is stored before the call so that cancel() can notify it as soon as the call
     * exists. A URL that OkHttp rejects throws from buildRequest here, and the exception reaches
     * the caller.
     */
    private void enqueue(String url, byte[] body, CallTrack track, HttpCallback callback) {
        ResponseCallback responseCallback = new ResponseCallback(this, handler, callback);
        this.responseCallback = responseCallback;
        Call current = client().newCall(buildRequest(url, body, track));
        call = current;
        current.enqueue(responseCallback);
    }

    @Override
    public HttpResult get(String url) {
        return execute(url, null);
    }

    @Override
    public HttpResult post(String url, byte[] body) {
        return execute(url, body);
    }

    @Override
    public void asyncGet(String url, HttpCallback callback) {
        enqueue(url, null, new CallTrack(), callback);
    }

    @Override
    public void asyncPost(String url, byte[] body, HttpCallback callback) {
        enqueue(url, body, new CallTrack(), callback);
    }

    @Override
    public void sendRequest(String url, String savePath, int offset, int flags, CommandWord commandWord, HttpCallback callback) {
        // offset > 0 makes buildRequest send a Range header from that byte, and savePath rides
        // along in the CallTrack tag.
        enqueue(url, null, new CallTrack(savePath, offset, commandWord), callback);
    }

    /**
     * The listener hears NOTIFY_CANCEL before the call itself is cancelled. Without any call
     * started, this does nothing.
     */
    @Override
    public void cancel() {
        ResponseCallback current = responseCallback;
        if (current != null) {
            current.notifyListener(NotifyType.NOTIFY_CANCEL, null, 0);
        }
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        Call running = call;
        return running != null && running.isCanceled();
    }

    /**
     * This applies to async calls enqueued afterwards.
     */
    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * A null map is ignored. Existing names are overwritten by the map's values.
     */
    @Override
    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    /**
     * A non-null proxy takes precedence over KwProxySelector; null returns routing to the
     * selector.
     */
    @Override
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void setConnectTimeout(int timeoutMs) {
        this.connectTimeoutMs = timeoutMs;
    }

    @Override
    public void setWriteTimeout(int timeoutMs) {
        this.writeTimeoutMs = timeoutMs;
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        this.readTimeoutMs = timeoutMs;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    @Override
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
