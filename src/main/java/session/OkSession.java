package session;

import android.os.Handler;

import java.net.Proxy;
import java.util.Map;

import app.network.HttpCallback;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.ok.CommandWord;
import request.HttpTask;

/**
 * The OkHttp-backed session that HttpSessionWrapper prefers when the server flag allows it.
 */
public interface OkSession extends HttpTask {
    HttpResult get(String url);

    HttpResult post(String url, byte[] body);

    void asyncGet(String url, HttpCallback callback);

    void asyncPost(String url, byte[] body, HttpCallback callback);

    /**
     * Downloads url into the file at savePath, resuming at offset.
     */
    void sendRequest(String url, String savePath, int offset, int flags, CommandWord commandWord, HttpCallback callback);

    void setHandler(Handler handler);

    void addHeader(String name, String value);

    void addHeaders(Map<String, String> headers);

    void setProxy(Proxy proxy);

    void setConnectTimeout(int timeoutMs);

    void setWriteTimeout(int timeoutMs);

    void setReadTimeout(int timeoutMs);

    void setFollowRedirects(boolean follow);

    void setKeepAlive(boolean keepAlive);
}
