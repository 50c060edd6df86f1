/* Stand-in for the hot-patch SDK's start parameters (Tencent RFix), which can't be had here. */
package com.tencent.rfix.lib;

import java.util.Map;
import java.util.TreeMap;

public class RFixParams {
    private final String appId;
    private final String appKey;
    private String appVersion;
    private String deviceId;
    private String deviceManufacturer;
    private String deviceModel;
    private String userId;
    private final Map<String, String> customProperties = new TreeMap<>();

    public RFixParams(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public RFixParams setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public RFixParams setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RFixParams setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }

    public RFixParams setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public RFixParams setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public RFixParams setCustomProperty(String key, String value) {
        customProperties.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "RFixParams{appId=" + appId + ", appVersion=" + appVersion + ", deviceId=" + deviceId
                + ", device=" + deviceManufacturer + " " + deviceModel + ", userId=" + userId
                + ", custom=" + customProperties + "}";
    }
}
