/*
 * Serializable holder for one assist target. Eight fields are tagged with @RemoteName: target app
 * id, package, activity and instrumentation class names, two content-provider strings, priority
 * and delay. Seven untagged fields cover the assisting side and the outcome: myAppId, myDeviceId,
 * myPackageName, assistId, isAlive, aliveTime and assisteeForeBack. Every accessor just reads or
 * writes its public field, and toString prints all fifteen.
 */
package com.lordaren.push.matrix.core.bean;

import annotation.RemoteName;

import java.io.Serializable;

/**
 * 关系链拉活目标相关信息。
 */
public class AssistConfigBean implements Serializable {

    /**
     * 关系链拉活目标的appid
     */
    @RemoteName("appid")
    public int appId;
    /**
     * 关系链拉活目标的包名
     */
    @RemoteName("package")
    public String packageName;
    /**
     * 关系链拉活目标的入口activity
     */
    @RemoteName("activity_class")
    public String activityClassName;
    /**
     * 关系链拉活目标的instrumentation。
     */
    @RemoteName("instrumentation_class")
    public String instrumentationClassName;
    /**
     * 关系链拉活目标的ContentProviderUri信息（透传给要拉起的APP）
     */
    @RemoteName("content_provider_uri")
    public String contentProviderUri;
    /**
     * 关系链拉活目标的 ContentProviderUriCallback（透传给要拉起的APP）
     */
    @RemoteName("content_provider_uri_callback")
    public String contentProviderUriCallback;
    /**
     * 拉活优先级
     */
    @RemoteName("priority")
    public int Priority;
    /**
     * 拉活延迟，单位毫秒
     */
    @RemoteName("delay_ms")
    public int delayMS;
    /**
     * 发起拉活APP的 appid
     */
    public int myAppId;
    /**
     * 发起拉活APP的deviceId信息
     */
    public String myDeviceId;
    /**
     * 发起拉活APP的package信息
     */
    public String myPackageName;
    /**
     * 拉活id（由后台定义）
     */
    public String assistId;
    /**
     *aliveTime内，被拉活目标是否在前台 （有数值为1，无数值为0）
     */
    public int isAlive;
    /**
     * 被拉活目标拉活后存活的时间信息
     */
    public int aliveTime;
    /**
     * 被拉活目标之前是否在前台 （0:前台 1:后台）
     */
    public int assisteeForeBack;

    public String getActivityClassName() {
        return activityClassName;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    /**
     * appId is the target's id; the assisting app's own id is kept in the separate untagged field
     * myAppId.
     */
    public int getAppId() {
        return appId;
    }

    public String getAssistId() {
        return assistId;
    }

    public int getAssisteeForeBack() {
        return assisteeForeBack;
    }

    public String getContentProviderUri() {
        return contentProviderUri;
    }

    public String getContentProviderUriCallback() {
        return contentProviderUriCallback;
    }

    /**
     * Returns the raw stored value; nothing here checks its sign or range.
     */
    public int getDelayMS() {
        return delayMS;
    }

    public String getInstrumentationClassName() {
        return instrumentationClassName;
    }

    public int getIsAlive() {
        return isAlive;
    }

    public int getMyAppId() {
        return myAppId;
    }

    public String getMyDeviceId() {
        return myDeviceId;
    }

    public String getMyPackageName() {
        return myPackageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Reads the field Priority, whose name alone is capitalized; the accessor names use the usual
     * case.
     */
    public int getPriority() {
        return Priority;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    /**
     * aliveTime and isAlive are written separately, and nothing here keeps one consistent with the
     * other.
     */
    public void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAssistId(String assistId) {
        this.assistId = assistId;
    }

    public void setAssisteeForeBack(int assisteeForeBack) {
        this.assisteeForeBack = assisteeForeBack;
    }

    public void setContentProviderUri(String contentProviderUri) {
        this.contentProviderUri = contentProviderUri;
    }

    public void setContentProviderUriCallback(String contentProviderUriCallback) {
        this.contentProviderUriCallback = contentProviderUriCallback;
    }

    public void setDelayMS(int delayMS) {
        this.delayMS = delayMS;
    }

    public void setInstrumentationClassName(String instrumentationClassName) {
        this.instrumentationClassName = instrumentationClassName;
    }

    public void setIsAlive(int isAlive) {
        this.isAlive = isAlive;
    }

    public void setMyAppId(int myAppId) {
        this.myAppId = myAppId;
    }

    public void setMyDeviceId(String myDeviceId) {
        this.myDeviceId = myDeviceId;
    }

    public void setMyPackageName(String myPackageName) {
        this.myPackageName = myPackageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The lowercase parameter does not shadow the capitalized field, so the assignment needs no
     * this.
     */
    public void setPriority(int priority) {
        Priority = priority;
    }

    @Override
    public String toString() {
        // Each string is wrapped in single quotes, so a null one prints as 'null'; ints print
        // bare, with Priority under its capitalized name.
        return "AssistConfigBean{" +
                "appId=" + appId +
                ", packageName='" + packageName + '\'' +
                ", activityClassName='" + activityClassName + '\'' +
                ", instrumentationClassName='" + instrumentationClassName + '\'' +
                ", contentProviderUri='" + contentProviderUri + '\'' +
                ", contentProviderUriCallback='" + contentProviderUriCallback + '\'' +
                ", Priority=" + Priority +
                ", delayMS=" + delayMS +
                ", myAppId=" + myAppId +
                ", myDeviceId='" + myDeviceId + '\'' +
                ", myPackageName='" + myPackageName + '\'' +
                ", assistId='" + assistId + '\'' +
                ", isAlive=" + isAlive +
                ", aliveTime=" + aliveTime +
                ", assisteeForeBack=" + assisteeForeBack +
                '}';
    }
}
