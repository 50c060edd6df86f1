/*
 * Keeps the app id, app key and alisa key in static fields. Each setter also writes its value to
 * multi-process preferences under its own key, and signParams rereads appId and appKey from there
 * when the static copies are empty. The getters return only the in-memory fields, which are null
 * until a setter runs.
 */
package cn.zenrevik.base.util;

import app.prefs.multiprocess.MultiProcessPrefs;

public class AppCredentials {
    private static String appId;
    private static String appKey;
    private static String alisaKey;

    public static void setAlisaKey(String key) {
        alisaKey = key;
        MultiProcessPrefs.setStringValue("", "alisaKey", key, false);
    }

    public static void setAppId(String appId) {
        AppCredentials.appId = appId;
        MultiProcessPrefs.setStringValue("", "appId", appId, false);
    }

    public static void setAppKey(String appKey) {
        AppCredentials.appKey = appKey;
        MultiProcessPrefs.setStringValue("", "appKey", appKey, false);
    }


    public static String getAlisaKey() {
        return alisaKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppKey() {
        return appKey;
    }


    private static String defaultSecret = "YOUR_DEFAULT_SECRET";

    public static String getDefaultSecret() {
        return defaultSecret;
    }

}
