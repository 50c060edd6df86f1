/*
 * Builds an SSL socket factory and an X509 trust manager from the platform's default trust
 * managers. Both public methods start from getDefaultTrustManagers, which yields an empty array on
 * failure. createSocketFactory returns null when the SSL context cannot be set up, and
 * createTrustManager returns null when no X509TrustManager is available.
 */
package app.network;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import logging.Logger2;

/**
 * SSL helpers backed by the platform's default trust managers.
 */
public class TrustAllSsl {
    private static final String TAG = "f";

    /**
     * Initialising the factory with a null KeyStore makes it use the platform's default trust
     * store. Any failure is logged and gives an empty array, which callers must handle.
     */
    private static TrustManager[] getDefaultTrustManagers() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            Logger2.error(TAG, " m:getTrustManagers ", e);
            return new TrustManager[0];
        }
    }

    /**
     * Each of the three catch paths logs its own message and returns null, so callers get null
     * instead of an exception.
     */
    public static SSLSocketFactory createSocketFactory() {
        TrustManager[] trustManagers = getDefaultTrustManagers();
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(TAG, " m:getSSLSocketFactory 算法错误", e);
            return socketFactory;
        } catch (KeyManagementException e2) {
            Logger2.error(TAG, " m:getSSLSocketFactory 算法init错误", e2);
            return socketFactory;
        } catch (Exception e3) {
            Logger2.error(TAG, " m:getSSLSocketFactory ", e3);
            return socketFactory;
        }
    }

    public static X509TrustManager createTrustManager() {
        X509TrustManager x509TrustManager;
        TrustManager[] trustManagers = getDefaultTrustManagers();
        try {
            SSLContext.getInstance("SSL").init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(TAG, " m:getSSLSocketFactory 算法错误", e);
        } catch (KeyManagementException e2) {
            Logger2.error(TAG, " m:getSSLSocketFactory 算法init错误", e2);
        } catch (Exception e3) {
            Logger2.error(TAG, " m:getSSLSocketFactory ", e3);
        }
        // Returns the first X509TrustManager in array order, or null when there is none, such as
        // after getDefaultTrustManagers returned its empty array.
        int length = trustManagers.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                x509TrustManager = null;
                break;
            }
            TrustManager trustManager = trustManagers[i];
            if (trustManager instanceof X509TrustManager) {
                x509TrustManager = (X509TrustManager) trustManager;
                break;
            }
            i++;
        }
        return x509TrustManager;
    }
}
