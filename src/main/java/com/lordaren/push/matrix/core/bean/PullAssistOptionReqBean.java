/*
 * Serializable request with only an app id and a device id, both tagged @RemoteName; the accessors
 * read and write the public fields.
 */
package com.lordaren.push.matrix.core.bean;

import annotation.RemoteName;

import java.io.Serializable;

/**
 * 上报拉活开关状态
 */
public class PullAssistOptionReqBean implements Serializable {

    /**
     * 应用Id
     */
    @RemoteName("appid")
    public int appId;
    /**
     * 设备Id（由SDK传入）
     */
    @RemoteName("device_id")
    public String deviceId;

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Logs under the label SendAssistOptionBean, the same label PushAssistOptionBean uses, so
        // log searches should use that name.
        return "SendAssistOptionBean{" +
                "appId=" + appId +
                ", deviceId='" + deviceId + '}';
    }
}
