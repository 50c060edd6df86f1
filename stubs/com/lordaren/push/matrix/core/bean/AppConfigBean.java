// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the app's push registration settings.
package com.lordaren.push.matrix.core.bean;

import java.util.HashMap;
import java.util.Map;

public class AppConfigBean {
    private final Map<String, String> custom = new HashMap<>();
    private int appId;
    private String uid, alias, deviceId, androidId, oppoToken, vivoToken, huaweiToken, xiaomiToken, honorToken;

    public void putCustom(String key, String value) { custom.put(key, value); }

    public Map<String, String> getCustom() { return custom; }

    public int getAppId() { return appId; }

    public void setAppId(int appId) { this.appId = appId; }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    public String getDeviceId() { return deviceId; }

    public String getAndroidId() { return androidId; }

    public String getOppoToken() { return oppoToken; }

    public String getVivoToken() { return vivoToken; }

    public String getHuaweiToken() { return huaweiToken; }

    public String getXiaomiToken() { return xiaomiToken; }

    public String getHonorToken() { return honorToken; }

    @Override
    public String toString() {
        return "AppConfigBean{appId=" + appId + ", uid=" + uid + ", alias=" + alias + ", custom=" + custom + '}';
    }
}
