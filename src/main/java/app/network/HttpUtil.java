/*
 * Static URL and network helpers with no shared state. FileTcpProxy uses getExceptionName to fill
 * HttpResult.exceptionName.
 */
package app.network;

import android.text.TextUtils;

import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.CryptoUtil;

import java.net.InetAddress;
import java.net.URL;

import logging.Logger2;

public class HttpUtil {
    public static String getHost(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                String host = new URL(url).getHost();
                Logger2.debug("HttpUtil", "测试getHost 5 host:" + host);
                return host;
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    /**
     * Blocks on a DNS lookup. Any Throwable, including an unknown host, is logged and turns into
     * "".
     */
    public static String getHostAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        try {
            String hostAddress = InetAddress.getByName(host).getHostAddress();
            Logger2.debug("HttpUtil", "测试getHost 4 host:" + host + ", server ip:" + CryptoUtil.decrypt(hostAddress));
            return hostAddress;
        } catch (Throwable th) {
            Logger2.error("HttpUtil", " m:syncHTTP ", th);
            return "";
        }
    }

    public static String toHttps(String url) {
        return TextUtils.isEmpty(url) ? url : url.startsWith("http://") ? "https://" + url.substring("http://".length()) : url;
    }

    public static String getExceptionName(Throwable th) {
        return th != null ? th.getClass().getName() : "";
    }

    public static String getScheme() {
        return BuildConfig.isHttpsEnabled() ? "https://" : "http://";
    }
}
