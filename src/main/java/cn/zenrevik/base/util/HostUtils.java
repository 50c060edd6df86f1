/*
 * Resolves the host string for a server entry and lets a test-host map from multi-process prefs
 * override it. The lookup key is the entry's environment host when the app uses the debug server,
 * and its domain otherwise. A mapped value wins; if there is none, the key itself is returned. The
 * map is parsed once and cached in static fields.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.application.App;

import java.util.HashMap;
import java.util.Map;

import logging.Logger2;
import app.prefs.multiprocess.MultiProcessPrefs;

public class HostUtils {
    /**
     * Null when the pref is empty or cannot be parsed; lookups then find no override.
     */
    private static HashMap<String, String> testHostMap;

    public static String getHostUrl(KuwoHost.Host host) {
        if (host == null) return null;
        String h = getTestHostUrl(host);
        if (TextUtils.isEmpty(h)) {
            if (isDebugServer()) {
                h = host.getHostForEnv();
            } else {
                h = host.getDomain();
            }
        }
        return h;
    }

    private static boolean hostMapLoaded = false;

    private static Map<String, String> loadTestHostMap() {
        // After one load finishes without an exception, later changes to the pref are not seen for
        // the rest of the process.
        if (hostMapLoaded) return testHostMap;

        String s = MultiProcessPrefs.getStringValue("appconfig", "test_host", "");
        try {
            Logger2.debug("FabulaHostUtils", "test_host:" + s);
            if (StringUtils.isNotEmpty(s)) {
                testHostMap = (HashMap<String, String>) JsonUtils.parseStringMap(s);
            }
            hostMapLoaded = true;
        } catch (Exception e) {
            Logger2.logException("FabulaHostUtils", "m:getHostMap", e);
        }
        return testHostMap;
    }

    public static String getTestHostUrl(KuwoHost.Host host) {
        if (host == null) return null;
        Map<String, String> testHosts = loadTestHostMap();

        if (isDebugServer()) {
            String h = host.getHostForEnv();
            if (testHosts != null && testHosts.containsKey(h)) {
                return testHosts.get(h);
            }
        } else {
            String h = host.getDomain();
            if (testHosts != null && testHosts.containsKey(h)) {
                return testHosts.get(h);
            }
        }
        return null;
    }

    private static boolean isDebugServer() {
        return App.getInstance().isDebugServer();
    }
}
