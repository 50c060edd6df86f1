/*
 * Runs HTTP GETs, POSTs and ranged file downloads over HttpURLConnection. get and post block the
 * caller and report no callbacks. The async variants start a new thread per request, which calls
 * execute and then reports onCancel, onFinish or onFailed through notify. execute builds the
 * connection from the session's headers, proxy, timeout and redirect settings, then either buffers
 * the body or streams it into a file through readToFile. The volatile cancelled flag and
 * connection field let cancel reach the running request.
 */
package cn.zenrevik.base.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.network.HttpCallback;
import cn.zenrevik.base.http.ok.CommandWord;
import request.HttpTask;

/**
 * The session on HttpURLConnection, used when the OkHttp session is off. Callbacks follow the
 * OkHttp session: onStart with the total size when the answer starts, onData per chunk, onFinish
 * with the finished result, onFailed on failure, onCancel once cancelled.
 */
public class OldHttpSession implements HttpTask {
    /**
     * Kept in insertion order. Every request of this session sends these, and a later addHeader
     * with the same name replaces the value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Handler handler;
    private Proxy proxy;
    private long timeoutMs = 15000;
    private boolean followRedirects = true;
    private boolean keepAlive = true;
    /**
     * One flag per session: each new request resets it, so a cancel affects only the request in
     * flight when it was called.
     */
    private volatile boolean cancelled;
    /**
     * Set only while execute holds an open connection, so that cancel can disconnect it from
     * another thread.
     */
    private volatile HttpURLConnection connection;

    public HttpResult get(String url) {
        cancelled = false;
        return execute(url, null, null, 0, null);
    }

    public HttpResult post(String url, byte[] body) {
        cancelled = false;
        return execute(url, body, null, 0, null);
    }

    public void asyncGet(String url, HttpCallback callback) {
        runAsync(url, null, null, 0, callback);
    }

    public void asyncPost(String url, HttpCallback callback, byte[] body) {
        runAsync(url, body, null, 0, callback);
    }

    /**
     * Downloads url into the file savePath, resuming at offset.
     */
    public void sendRequest(String url, int offset, String savePath, HttpCallback callback) {
        runAsync(url, null, savePath, offset, callback);
    }

    public void sendCmdRequest(String url, int offset, String savePath, CommandWord commandWord, HttpCallback callback) {
        runAsync(url, null, savePath, offset, callback);
    }

    private void runAsync(final String url, final byte[] body, final String savePath, final int offset, final HttpCallback callback) {
        // Reset on the caller's thread before the worker starts, so a cancel called right after
        // runAsync returns is not lost.
        cancelled = false;
        new Thread(() -> {
            HttpResult result = execute(url, body, savePath, offset, callback);
            // Cancel is checked before success, so a request cancelled after its body arrived
            // still reports onCancel.
            if (cancelled) {
                notify(callback, () -> callback.onCancel(this));
            } else if (result.success) {
                notify(callback, () -> callback.onFinish(this, result));
            } else {
                notify(callback, () -> callback.onFailed(this, result));
            }
        }, "OldHttpSession").start();
    }

    private void notify(HttpCallback callback, Runnable call) {
        if (callback == null) {
            return;
        }
        // With a handler, the callback runs later on the handler's thread; without one, it runs at
        // once on the worker thread.
        if (handler != null) {
            handler.post(call);
        } else {
            call.run();
        }
    }

    private HttpResult execute(String url, byte[] body, String savePath, int offset, HttpCallback callback) {
        HttpResult result = new HttpResult();
        result.url = url;
        long start = System.currentTimeMillis();
        result.startMs = start;
        HttpURLConnection conn = null;
        try {
            URL target = new URL(url);
            result.host = target.getHost();
            conn = (HttpURLConnection) (proxy != null ? target.openConnection(proxy) : target.openConnection());
            connection = conn;
            conn.setConnectTimeout((int) timeoutMs);
            conn.setReadTimeout((int) timeoutMs);
            conn.setInstanceFollowRedirects(followRedirects);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            conn.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
            if (offset > 0) {
                // Asks for an open range from offset to the end, e.g. "bytes=1000-" for offset
                // 1000. Offset 0 asks for the whole body.
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            result.code = code;
            result.statusCode = code;
            result.resultCode = code;
            result.message = conn.getResponseMessage();
            result.contentType = conn.getContentType();
            result.headers = new LinkedHashMap<>();
            // The status line comes with a null key and is skipped. Only the first value of a
            // repeated header is kept.
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            result.success = code >= 200 && code < 300;
            // A non-2xx answer returns with code, message and headers but no body, and the finally
            // block still disconnects.
            if (!result.success) {
                return result;
            }
            // When resuming, total is the full file size: Content-Length 500 at offset 1000 gives
            // 1500. An unknown length (-1) gives 0.
            int total = conn.getContentLength() < 0 ? 0 : conn.getContentLength() + offset;
            if (callback != null) {
                notify(callback, () -> callback.onStart(this, total, result));
            }
            try (InputStream in = conn.getInputStream()) {
                if (savePath != null) {
                    readToFile(in, savePath, offset, total, result, callback);
                } else {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int read;
                    // Cancel ends this loop either through this check or through the disconnect,
                    // which makes read throw.
                    while (!cancelled && (read = in.read(chunk)) >= 0) {
                        buffer.write(chunk, 0, read);
                    }
                    result.data = buffer.toByteArray();
                    result.totalBytes = result.data.length;
                }
            }
            // A loop stopped by the flag throws no exception, so this line marks the partial body
            // as a failure while code keeps the HTTP status.
            result.success = !cancelled;
        } catch (IOException | RuntimeException e) {
            result.success = false;
            // -2 marks a failure after cancel, such as the read that the disconnect broke, and -1
            // marks any other failure. HttpResult.isRetryable treats both as retryable.
            result.code = cancelled ? -2 : -1;
            result.message = e.getMessage();
            result.errorMessage = e.getMessage();
            result.exceptionName = e.getClass().getName();
        } finally {
            // Cleared before disconnecting, so a later cancel does not reach this connection.
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
        result.elapsedTime = System.currentTimeMillis() - start;
        return result;
    }

    private void readToFile(InputStream in, String savePath, int offset, int total, HttpResult result, HttpCallback callback) throws IOException {
        result.filePath = savePath;
        try (RandomAccessFile file = new RandomAccessFile(savePath, "rw")) {
            if (offset == 0) {
                // A fresh download truncates any old file. A resume keeps the bytes before offset
                // and writes from there.
                file.setLength(0);
            }
            file.seek(offset);
            byte[] chunk = new byte[8192];
            int done = offset;
            int read;
            while (!cancelled && (read = in.read(chunk)) >= 0) {
                file.write(chunk, 0, read);
                done += read;
                result.progress = done;
                if (callback != null) {
                    // The next read reuses the chunk array while a posted callback runs later, so
                    // each callback gets its own copy.
                    final byte[] data = chunk.clone();
                    // Holds the byte count after this chunk, counted from the start of the file:
                    // offset 1000 plus an 8192-byte read gives 9192.
                    final int position = done;
                    final int length = read;
                    notify(callback, () -> callback.onData(this, total, position, data, length));
                }
            }
        }
    }

    /**
     * Reads exactly length bytes of body from in into result.data; false when the stream ends
     * early or fails.
     */
    public boolean readResponse(java.io.BufferedInputStream in, int length, HttpResult result) {
        // length must be at least 0. The loop keeps reading because one read may return fewer
        // bytes than asked.
        byte[] body = new byte[length];
        int done = 0;
        try {
            while (done < length) {
                int read = in.read(body, done, length - done);
                if (read < 0) {
                    break;
                }
                done += read;
            }
        } catch (IOException e) {
            result.message = e.getMessage();
            result.exceptionName = e.getClass().getName();
        }
        // Length 10 with the stream ending after 6 bytes gives success false, data null and
        // totalBytes 6.
        result.success = done == length;
        result.data = result.success ? body : null;
        result.totalBytes = done;
        return result.success;
    }

    @Override
    public void cancel() {
        // The flag is set first, so the read loops and runAsync see it once the disconnect breaks
        // the blocked read.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public boolean isCanceled() {
        return cancelled;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addHeaders(Map<String, String> map) {
        if (map != null) {
            headers.putAll(map);
        }
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
}
