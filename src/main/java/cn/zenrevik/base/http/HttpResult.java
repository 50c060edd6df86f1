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
    /** HTTP status of the answer as the play layer reports it (same value as code on an answer). */
    public int responseCode;
    /** Readable cause of a failure; the play layer appends its own causes to it. */
    public String errorDesc;
    /** Name of the exception that ended the exchange, as the play error reports carry it. */
    public String exception;
    /** The address first asked for, before any redirect. */
    public String origUrl;
    /** The address a 302 answer redirected to. */
    public String url302;
    /** Error of the native player that played this address. */
    public String nativeError;
    /** Free text added to the CDN report. */
    public String detail;
    /** Download error ordinal set by the download core. */
    public int errorCode;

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

    /** True when the exchange answered with success, whether or not it carried a body. */
    public boolean isSuccess() {
        return success;
    }

    /** Same as {@link #isSuccess()}, the name the Kotlin callers read as isSuccessful. */
    public boolean isSuccessful() {
        return success;
    }

    /**
     * Whether asking again may help: a failure of the transport (no answer, timeout, local error
     * code) or a server error (5xx), never a success or a definite client refusal (4xx).
     */
    public boolean isRetryable() {
        if (success) {
            return false;
        }
        return code <= 0 || code >= 500;
    }

    /** The body as UTF-8 text, or null without a body (same as {@link #getContent()}). */
    public String dataToString() {
        return getContent();
    }

    /** The body as UTF-8 text, or null without a body (same as {@link #getContent()}). */
    public String getDataAsString() {
        return getContent();
    }

    /** The body as UTF-8 text, or null without a body (same as {@link #getContent()}). */
    public String getDataString() {
        return getContent();
    }

    /** The failure text: errorMessage when set, else message. */
    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : message;
    }

    @Override
    public String toString() {
        return "code:" + code + " message:" + message + " url:" + url;
    }
}
