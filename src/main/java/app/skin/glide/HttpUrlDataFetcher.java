/*
 * Fetches a GlideUrl over HttpURLConnection and hands the response body to Glide as an
 * InputStream. loadData opens the connection, installs the app's SSLSocketFactory on HTTPS
 * connections and connects. It accepts only status 200, 201 or 206, and every failure is reported
 * through onLoadFailed. The connection and stream are kept in fields so cleanup can close them
 * after Glide has read the data. cancel only sets a flag that mutes later callbacks.
 */
package app.skin.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.network.SslSocketProvider;
import logging.Logger2;
import logging.Logger;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * 网络加载器，使用HttpURLConnection加载url，https连接时设置SSLSocketFactory。
 */
public class HttpUrlDataFetcher implements DataFetcher<InputStream> {

    /**
     * Set by loadData and released by cleanup; it stays null if opening the connection threw.
     */
    private HttpURLConnection connection;
    private InputStream stream;
    private GlideUrl url;
    private DataFetcher.DataCallback<? super InputStream> callback;
    private static final String TAG = "f";
    /**
     * Once true, onDataReady and onLoadFailed drop their results, but the running request is not
     * stopped.
     */
    private boolean cancelled = false;

    public HttpUrlDataFetcher(GlideUrl url) {
        this.url = url;
    }

    private void onDataReady(InputStream is) {
        Logger.debug(TAG, "onDataReady: " + url);
        if (!cancelled) {
            if (callback != null) {
                callback.onDataReady(is);
            }
        }
    }

    private void onLoadFailed(Exception e) {
        Logger.debug(TAG, "onLoadFailed: " + url + e);
        if (!cancelled) {
            if (callback != null) {
                callback.onLoadFailed(e);
            }
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Closes the stream and ignores any error, then disconnects. Each step is skipped when its
     * field is still null, for example after the open failed.
     */
    @Override
    public void cleanup() {
        //关闭流
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {

            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
        Logger.info(TAG, "cancel");
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    /**
     * 发起网络请求，成功时把InputStream交给callback，失败时回调失败
     *
     * @param priority 加载的优先级
     * @param callback 加载结果的回调
     */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // Stored before the null checks; with a null url or callback the method returns without
        // calling back at all.
        this.callback = callback;
        GlideUrl url = this.url;
        if (url == null) {
            Logger.info(TAG, "url is null 直接返回，不做任何处理");
            return;
        }

        if (callback == null) {
            Logger.info(TAG, "callback is null 直接返回，不做任何处理");
            return;
        }
        Exception exception = null;
        //正式发起网络请求
        boolean r = true;
        try {
            connection = (HttpURLConnection) url.toURL().openConnection();
        } catch (MalformedURLException e) {
            Logger.debug(TAG, "url格式有误: " + e);
            r = false;
            exception = e;
        } catch (IOException e) {
            Logger.debug(TAG, "IO异常: " + e);
            r = false;
            exception = e;
        } catch (Throwable e) {
            Logger.debug(TAG, "未知错误: " + e);
            r = false;
            exception = new RuntimeException("未知错误", e);
        }
        if (!r) {
            onLoadFailed(exception);
            return;
        }
        if (connection != null) {
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = SslSocketProvider.getSocketFactory();
                // Without a factory the connection keeps its default socket factory and only a
                // warning is logged.
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                } else {
                    Logger.warn(TAG, "设置SSLSocketFactory失败，null");
                }
            }
        } else {
            Logger2.error(TAG, "connection is null");
            onLoadFailed(new RuntimeException("connection is null"));
            return;
        }
        try {
            connection.connect();
            //获取结果
            final int code = connection.getResponseCode();
            // Any other code, for example 404 or 304, fails with "http code is 404" and leaves
            // stream null.
            if (code == 200 || code == 201 || code == 206) {
                stream = connection.getInputStream();
            } else {
                Logger.debug(TAG, "请求失败，请求码: " + code);
                onLoadFailed(new RuntimeException("http code is " + code));
            }
        } catch (IOException e) {
            Logger.debug(TAG, "IO异常: " + e);
            onLoadFailed(e);
        } catch (Throwable e) {
            Logger.debug(TAG, "未知错误2:" + e);
            onLoadFailed(new RuntimeException("未知错误2", e));
        }
        // Reached after both success and failure; only a non-null stream triggers onDataReady, so
        // a failed request gets no second callback.
        InputStream is = stream;
        if (is != null) {
            onDataReady(is);
        }
    }
}
