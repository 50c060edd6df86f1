package cn.zenrevik.p2p;

import cn.zenrevik.base.util.t0_2;

import n3.b;

/**
 * The static block runs before any native call, so the libraries are loaded first.
 */
public class JniManager {
    public static native String kwRidToUrl(String rid);

    public static native String kwRidToUrlHttps(String rid);

    public static native String kwRidToUrlProxy(String rid, String proxyHost, int proxyPort);

    // Loads the native libraries that back the methods above.
    static {
        b.l("kuwolog", "JniManager p2p 2496p2p");
        t0_2.b("kwekey");
        t0_2.b("p2p");
    }
}
