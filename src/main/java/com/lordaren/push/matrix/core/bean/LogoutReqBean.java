/*
 * Four public fields with @RemoteName keys and plain accessors; nothing here requires any of them
 * to be set, so unset strings stay null and appId stays 0.
 */
package com.lordaren.push.matrix.core.bean;

import androidx.annotation.NonNull;

import annotation.RemoteName;

import java.io.Serializable;

/**
 * 设备和UID的登出信息，包括appId和deviceId等。
 */
public class LogoutReqBean implements Serializable {

    @RemoteName("appid")
    public int appId;
    @RemoteName("device_id")
    public String deviceId;
    @RemoteName("uid")
    public String uid;
    /**
     * alias travels alongside uid; both can be set, and the bean does not choose between them.
     */
    @RemoteName("alias")
    public String alias;


    public String getAlias() {
        return alias;
    }

    public int getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    public String toString() {
        // String values are quoted, so a null uid or alias prints as 'null'.
        return "LogoutReqBean{" +
                "appId=" + appId +
                ", deviceId='" + deviceId + '\'' +
                ", uid='" + uid + '\'' +
                ", alias='" + alias + '\'' +
                '}';
    }
}
