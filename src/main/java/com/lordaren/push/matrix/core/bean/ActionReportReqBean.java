/*
 * Plain serializable request with two int codes and three string identifiers (qimei36, device id,
 * uid), each field tagged with a @RemoteName key. The getters and setters only read and write
 * public fields that can also be set directly.
 */
package com.lordaren.push.matrix.core.bean;

import androidx.annotation.NonNull;

import annotation.RemoteName;

import java.io.Serializable;

public class ActionReportReqBean implements Serializable {

    @RemoteName("fore_back")
    public int foreBack;
    @RemoteName("action_type")
    public int actionType;
    @RemoteName("qimei36")
    public String qimei36;
    @RemoteName("device_id")
    public String deviceId;
    @RemoteName("uid")
    public String uid;

    public int getActionType() {
        return actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getForeBack() {
        return foreBack;
    }

    public String getQimei36() {
        return qimei36;
    }

    public String getUid() {
        return uid;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setForeBack(int foreBack) {
        this.foreBack = foreBack;
    }

    public void setQimei36(String qimei36) {
        this.qimei36 = qimei36;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    public String toString() {
        // String values are wrapped in single quotes, so a missing id prints as 'null', which
        // looks the same as the literal text null.
        return "ActionReportReqBean{" +
                "foreBack=" + foreBack +
                ", actionType=" + actionType +
                ", qimei36='" + qimei36 + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }
}
