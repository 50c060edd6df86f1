package cn.zenrevik.base.http;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Outcome of one HTTP exchange: status, body and the timings the sessions record. Fields are
 * public because the sessions, the TCP relays and the report events fill and read them directly.
 */
public class HttpResult {
    public boolean success;
    /** Transport or HTTP code: the HTTP status on an answer, negative or 1000+ on a local failure. */
    public int code;
    public int resultCode;
    public int statusCode;
    public String message;
    public String errorMessage;
    public String exceptionName;
    public byte[] data;
    public String url;
    public String host;
    public String serverIp;
    public String contentType;
    public Map<String, String> headers;
    public long startMs;
    public long speed;
    public long totalBytes;
    public long elapsedTime;
    public long firstByteMs;
    public long totalCostMs;
    public long tcpStartMs;
    public long tcpEndMs;
    public long progress;
    public boolean cached;
    public boolean resumed;
    public int retryCount;
    public String tag;
    public String proxyTag;
    public String proxyType;
    public String extra;
    public String filePath;

    /**
     * True for an answer in the 2xx range that carries a body.
     */
    public boolean isOk() {
        return success && data != null;
    }

    /**
     * The body as UTF-8 text, or null without a body.
     */
    public String getContent() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return "code:" + code + " message:" + message + " url:" + url;
    }
}
