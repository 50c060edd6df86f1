/*
 * Fronts one of two HTTP backends behind a single API. The constructor reads the server flag
 * KEY_APP_USE_OK_TEST, defaulting to BuildConfig.isStartupCheckEnabled, and init creates an
 * OkSession when it is set. If the flag is off or the factory yields null, init creates an
 * OldHttpSession instead, so exactly one of the two fields is non-null. Every public method checks
 * okSession first and forwards to whichever backend exists. Only the synchronous get and post also
 * consult the network policy and log the response.
 */
package app.network;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.OldHttpSession;
import cn.zenrevik.base.http.ok.CommandWord;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.KuwoHost;

import app.config.ConfigManager;

import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import logging.Logger2;
import policy.NetworkPolicy;
import policy.NetworkPolicyManager;
import request.HttpTask;
import session.OkSession;
import session.OkSessionFactory;

public class HttpSessionWrapper {
    static String TAG = "HttpSession";

    private OldHttpSession oldSession;

    private OkSession okSession;
    private boolean canceled;
    private boolean logAsBytes;
    private boolean logData;

    public HttpSessionWrapper() {
        this.canceled = false;
        this.logAsBytes = false;
        this.logData = true;
        init(ConfigManager.getServerBoolean("KEY_APP_USE_OK_TEST", BuildConfig.isStartupCheckEnabled()));
    }

    /**
     * Logs a body only when it looks like readable text. It skips null urls, CDN urls, known
     * hosts, image content types, null bodies, and bodies starting with sig= or containing lrcx.
     */
    public static void logResponse(String url, HttpResult httpResult, boolean asBytes) {
        if (url == null || isCdnUrl(url)) {
            return;
        }
        if (KuwoHost.isKnownHost(url)) {
            return;
        }
        String contentType = httpResult.contentType;
        if (!TextUtils.isEmpty(contentType) && (contentType.contains("image") || contentType.contains("jpeg"))) {
            return;
        }
        String content = httpResult.getContent();
        if (content == null) {
            return;
        }
        if (content.startsWith("sig=") || content.contains("lrcx")) {
            return;
        }
        // Bodies over 1048576 chars are cut to that many and tagged with an end marker, which
        // bounds the log size.
        if (content.length() > 1048576) {
            content = content.substring(0, 1048576) + "  end###";
        }
        Logger2.verbose(TAG, " URL:" + url);
        String data = asBytes ? toByteString(content) : content;
        Logger2.debug(TAG, " Data:" + data);
    }

    private OkSession getOkSession() {
        return this.okSession;
    }

    /**
     * Plain substring matching on the whole url, so a match anywhere, including the path or query,
     * counts.
     */
    private static boolean isCdnUrl(String url) {
        return url != null && (url.contains("cdn.") || url.contains("mlyric.") || url.contains("media-cdn.example") || url.contains("media-pd.example") || url.contains("video-cdn") || url.contains("media-res.example"));
    }

    /**
     * okSession is tested after the attempt rather than useOkHttp, so a null from the factory
     * still leaves a usable oldSession.
     */
    private void init(boolean useOkHttp) {
        if (useOkHttp) {
            this.okSession = OkSessionFactory.Companion.create();
        }
        if (this.okSession == null) {
            this.oldSession = new OldHttpSession();
        }
    }

    /**
     * A null policy counts as allowed. Only a policy that reports not allowed blocks get and post.
     */
    private boolean isNetworkForbidden() {
        NetworkPolicy policy = NetworkPolicyManager.getInstance().getPolicy();
        if (policy == null || policy.isAllowed()) {
            return false;
        }
        Logger2.warn(TAG, "禁止访问网络 return");
        return true;
    }

    /**
     * logData is set true in the constructor and has no setter here, so results go through
     * logResponse with the current logAsBytes choice.
     */
    private void logResult(String url, HttpResult httpResult) {
        if (httpResult == null) {
            return;
        }
        if (this.logData) {
            logResponse(url, httpResult, this.logAsBytes);
        } else {
            Logger2.verbose(TAG, "[log] URL:" + url);
        }
    }

    /**
     * Built fresh on each call, with success false and code 1000 marking a policy block. No
     * request is sent.
     */
    private HttpResult noNetworkResult() {
        HttpResult httpResult = new HttpResult();
        httpResult.success = false;
        httpResult.code = 1000;
        httpResult.message = "无网络";
        return httpResult;
    }

    /**
     * Example: "hi" becomes "[104, 105]", its UTF-8 bytes printed by Arrays.toString. Null stays
     * null.
     */
    static String toByteString(String text) {
        if (text == null) {
            return null;
        }
        return Arrays.toString(text.getBytes(StandardCharsets.UTF_8));
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    /**
     * Returns the active backend typed as HttpTask, which both session types can be used as.
     */
    public HttpTask getSession() {
        if (getOkSession() != null) {
            return this.okSession;
        }
        return this.oldSession;
    }

    public void asyncGet(String url, HttpCallback httpCallback) {
        if (getOkSession() != null) {
            getOkSession().asyncGet(url, httpCallback);
        } else {
            this.oldSession.asyncGet(url, httpCallback);
        }
    }

    public void asyncPost(String url, HttpCallback httpCallback, byte[] body) {
        if (getOkSession() != null) {
            getOkSession().asyncPost(url, body, httpCallback);
        } else {
            this.oldSession.asyncPost(url, httpCallback, body);
        }
    }

    /**
     * Checks the policy, waits for the backend's result, then logs it. The policy-block result
     * itself is not logged.
     */
    public HttpResult get(String url) {
        if (isNetworkForbidden()) {
            return noNetworkResult();
        }
        HttpResult httpResult = getOkSession() != null ? this.okSession.get(url) : this.oldSession.get(url);
        logResult(url, httpResult);
        return httpResult;
    }

    public HttpResult post(String url, byte[] body) {
        if (isNetworkForbidden()) {
            return noNetworkResult();
        }
        HttpResult httpResult = getOkSession() != null ? this.okSession.post(url, body) : this.oldSession.post(url, body);
        logResult(url, httpResult);
        return httpResult;
    }

    public void setHandler(Handler handler) {
        if (getOkSession() != null) {
            getOkSession().setHandler(handler);
        } else {
            this.oldSession.setHandler(handler);
        }
    }

    public void addHeader(String name, String value) {
        if (getOkSession() != null) {
            getOkSession().addHeader(name, value);
        } else {
            this.oldSession.addHeader(name, value);
        }
    }

    public void addHeaders(Map<String, String> map) {
        if (getOkSession() != null) {
            getOkSession().addHeaders(map);
        } else {
            this.oldSession.addHeaders(map);
        }
    }

    public void setProxy(Proxy proxy) {
        if (getOkSession() != null) {
            getOkSession().setProxy(proxy);
        } else {
            this.oldSession.setProxy(proxy);
        }
    }

    /**
     * For OkSession the long is narrowed to int and applied to connect, write and read alike, so a
     * value above Integer.MAX_VALUE wraps when cast. OldHttpSession takes the long unchanged.
     */
    public void setTimeout(long timeout) {
        if (getOkSession() != null) {
            int intTimeout = (int) timeout;
            getOkSession().setConnectTimeout(intTimeout);
            getOkSession().setWriteTimeout(intTimeout);
            getOkSession().setReadTimeout(intTimeout);
            return;
        }
        this.oldSession.setTimeout(timeout);
    }

    public void setFollowRedirects(boolean enabled) {
        if (getOkSession() != null) {
            getOkSession().setFollowRedirects(enabled);
        } else {
            this.oldSession.setFollowRedirects(enabled);
        }
    }

    /**
     * canceled becomes true even if no request was in flight. Nothing here resets it, so
     * isCanceled stays true for the wrapper's lifetime.
     */
    public synchronized boolean cancel() {
        HttpTask httpTask = getOkSession();
        if (httpTask != null) {
            httpTask.cancel();
            Logger2.debug(TAG, "okhttp request cancel");
        } else {
            this.oldSession.cancel();
            Logger2.debug(TAG, "httpsession request cancel");
        }
        this.canceled = true;
        return true;
    }

    /**
     * On the OkSession path the read timeout is raised to 600000 before sending and stays at that
     * value for later calls on this wrapper. The arguments are reordered to url, data, offset,
     * with 0 and CommandWord.OTHER added.
     */
    public void sendRequest(String url, int offset, String data, HttpCallback httpCallback) {
        if (getOkSession() != null) {
            getOkSession().setReadTimeout(600000);
            getOkSession().sendRequest(url, data, offset, 0, CommandWord.OTHER, httpCallback);
        } else {
            this.oldSession.sendRequest(url, offset, data, httpCallback);
        }
    }

    /**
     * Same as sendRequest with offset 0.
     */
    public void sendSimpleRequest(String url, String data, HttpCallback httpCallback) {
        if (getOkSession() != null) {
            getOkSession().setReadTimeout(600000);
            getOkSession().sendRequest(url, data, 0, 0, CommandWord.OTHER, httpCallback);
        } else {
            this.oldSession.sendRequest(url, 0, data, httpCallback);
        }
    }

    /**
     * Like sendRequest but passes the caller's command word instead of OTHER.
     */
    public void sendCmdRequest(String url, int offset, String data, CommandWord commandWord, HttpCallback httpCallback) {
        if (getOkSession() != null) {
            getOkSession().setReadTimeout(600000);
            getOkSession().sendRequest(url, data, offset, 0, commandWord, httpCallback);
        } else {
            this.oldSession.sendCmdRequest(url, offset, data, commandWord, httpCallback);
        }
    }

    public void setKeepAlive(boolean enabled) {
        if (getOkSession() != null) {
            getOkSession().setKeepAlive(enabled);
        } else {
            this.oldSession.setKeepAlive(enabled);
        }
    }

    /**
     * Affects only later get and post logging: when true, the body is printed as a UTF-8 byte list
     * via toByteString.
     */
    public void setLogAsBytes(boolean logAsBytes) {
        this.logAsBytes = logAsBytes;
    }
}
