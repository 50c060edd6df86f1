// Stand-in for the crash SDK's entry (the SDK can't be had here): keeps the identity the app sets.
package com.lordaren.fireeye.lib.base;

import android.content.Context;

public class FireEye {
    private static FireEye instance;
    static String rdmUuid, appVersion, deviceModel, userId, deviceId;
    final Context context;
    final String appId;
    boolean started;

    private FireEye(Builder builder) {
        context = builder.context;
        appId = builder.appId;
    }

    public static void init(FireEye fireEye) { instance = fireEye; }

    public static FireEye with() { return instance; }

    public void start() { started = true; }

    public static void setRdmUuid(String s) { rdmUuid = s; }

    public static void setAppVersion(String s) { appVersion = s; }

    public static void setDeviceModel(String s) { deviceModel = s; }

    public static void setUserId(String s) { userId = s; }

    public static void setDeviceId(String s) { deviceId = s; }

    public static class Builder {
        final Context context;
        final String appId;

        public Builder(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public FireEye build() { return new FireEye(this); }
    }
}
