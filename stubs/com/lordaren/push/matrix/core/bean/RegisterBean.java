// Stand-in for the push SDK (it needs the maker's push servers, which can't be had here): the device registration the SDK would send.
package com.lordaren.push.matrix.core.bean;

import java.util.Map;

public class RegisterBean {
    public final int appId;
    public final String uid, alias;
    public final Map<String, String> custom;
    public String oppoToken, vivoToken, huaweiToken, xiaomiToken, honorToken, factoryName, deviceId, model, sdkVersionName,
            appVersionName, imei, androidId;
    public int factoryEnum, androidVersionCode, foreBack, notificationSwitch;

    public RegisterBean(int appId, String uid, Map<String, String> custom, String alias) {
        this.appId = appId;
        this.uid = uid;
        this.custom = custom;
        this.alias = alias;
    }

    public void setOppoToken(String v) { oppoToken = v; }

    public void setVivoToken(String v) { vivoToken = v; }

    public void setHuaweiToken(String v) { huaweiToken = v; }

    public void setXiaomiToken(String v) { xiaomiToken = v; }

    public void setHonorToken(String v) { honorToken = v; }

    public void setFactoryName(String v) { factoryName = v; }

    public void setFactoryEnum(int v) { factoryEnum = v; }

    public void setDeviceId(String v) { deviceId = v; }

    public void setModel(String v) { model = v; }

    public void setAndroidVersionCode(int v) { androidVersionCode = v; }

    public void setSdkVersionName(String v) { sdkVersionName = v; }

    public void setAppVersionName(String v) { appVersionName = v; }

    public void setImei(String v) { imei = v; }

    public void setAndroidId(String v) { androidId = v; }

    public void setForeBack(int v) { foreBack = v; }

    public void setNotificationSwitch(int v) { notificationSwitch = v; }
}
