/*
 * Serializable request that pairs an app id and a device id with the no_assist switch, which is
 * held in the int field disableAssist.
 */
package com.lordaren.push.matrix.core.bean;

import annotation.RemoteName;

import java.io.Serializable;

/**
 * 上报拉活开关状态
 */
public class PushAssistOptionBean implements Serializable {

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
    /**
     * 拉活开关 1: 表示关闭此AppID的拉活功能，0: 表示保持APP默认的拉活状态，2: 表示开启此AppID的拉活功能
     */
    @RemoteName("no_assist")
    public int disableAssist;

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDisableAssist() {
        return disableAssist;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Stores the value as given; nothing here limits it to the three codes listed in the field's
     * comment.
     */
    public void setDisableAssist(int disableAssist) {
        this.disableAssist = disableAssist;
    }

    @Override
    public String toString() {
        // Shares the SendAssistOptionBean label with PullAssistOptionReqBean, so lines from this
        // class are told apart by their disableAssist entry.
        return "SendAssistOptionBean{" +
                "appId=" + appId +
                ", deviceId='" + deviceId + '\'' +
                ", disableAssist=" + disableAssist +
                '}';
    }
}
