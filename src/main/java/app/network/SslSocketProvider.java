/*
 * Picks the SSL socket factory and trust manager from one flag: TlsUtils builds both when
 * BuildConfig reports HTTPS enabled, otherwise TrustAllSsl does.
 */
package app.network;

import cn.zenrevik.base.util.BuildConfig;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketProvider {
    public static SSLSocketFactory getSocketFactory() {
        return BuildConfig.isHttpsEnabled() ? TlsUtils.createTlsSocketFactory() : TrustAllSsl.createSocketFactory();
    }

    public static X509TrustManager getTrustManager() {
        return BuildConfig.isHttpsEnabled() ? TlsUtils.createTrustManager() : TrustAllSsl.createTrustManager();
    }
}
