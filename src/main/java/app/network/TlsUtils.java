/*
 * Builds TLS helpers from platform defaults: a socket factory backed by a default-initialized TLS
 * context, and the first X509 trust manager from the default trust manager factory. Both log a
 * failure and return null, so callers must handle null.
 */
package app.network;

import logging.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsUtils {

    /**
     * Any failure, including an Error caught as Throwable, yields null instead of propagating.
     */
    public static SSLSocketFactory createTlsSocketFactory() {
        try {
            return new TlsSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException("TLSSocketFactory", "getTLSSocketFactory 算法错误", e);
            return null;
        } catch (KeyManagementException e2) {
            Logger2.logException("TLSSocketFactory", "getTLSSocketFactory 算法init错误", e2);
            return null;
        } catch (Throwable e3) {
            e3.printStackTrace();
            Logger2.logError("TLSSocketFactory", "getTLSSocketFactory 算法unk错误");
            return null;
        }
    }

    public static X509TrustManager createTrustManager() {
        // Starts empty so that if fetching the trust managers throws, the search below finds
        // nothing and returns null.
        TrustManager[] mTrustManagers = new TrustManager[0];
        try {
            // trust managers backed by the platform's default certificate store
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            mTrustManagers = factory.getTrustManagers();
            // A failure here is only logged; mTrustManagers is already assigned, so the search
            // below can still return a manager.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, mTrustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            Logger2.logException("TLSSocketFactory", " m:getTLSSocketFactory 算法错误", e);
        } catch (KeyManagementException e2) {
            Logger2.logException("TLSSocketFactory", " m:getTLSSocketFactory 算法init错误", e2);
        } catch (Exception e3) {
            Logger2.logException("TLSSocketFactory", " m:getTLSSocketFactory ", e3);
        }
        // Returns the first X509 trust manager in array order, or null if none is present.
        for (TrustManager trustManager : mTrustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Every socket method forwards to the delegate and passes the result through wrapSocket, so
     * callers get the default TLS context's sockets.
     */
    private static class TlsSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory delegate;

        /**
         * Exceptions from getInstance or init propagate to createTlsSocketFactory, which turns
         * them into null.
         */
        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext context = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            context.init(null, null, new SecureRandom());
            this.delegate = context.getSocketFactory();
        }

        @Override // javax.net.ssl.SSLSocketFactory
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return wrapSocket(this.delegate.createSocket(s, host, port, autoClose));
        }

        @Override // javax.net.SocketFactory
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return wrapSocket(this.delegate.createSocket(host, port));
        }

        @Override // javax.net.SocketFactory
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return wrapSocket(this.delegate.createSocket(host, port, localHost, localPort));
        }

        @Override // javax.net.SocketFactory
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return wrapSocket(this.delegate.createSocket(host, port));
        }

        @Override // javax.net.SocketFactory
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return wrapSocket(this.delegate.createSocket(address, port, localAddress, localPort));
        }

        /**
         * Single point that every createSocket result passes through; it returns the socket
         * unchanged.
         */
        private Socket wrapSocket(Socket ret) {
            return ret;
        }

        @Override // javax.net.ssl.SSLSocketFactory
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        @Override // javax.net.ssl.SSLSocketFactory
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }
    }
}
