/*
 * Serializable, cloneable record of one assist outcome: which app assisted and which was assisted,
 * the assist type, alive state and time, each side's foreground state and the abort reason. Twelve
 * fields carry @RemoteName keys, and three are marked @LocalOnly instead. clone gives a
 * field-by-field copy, so changing a copy's fields leaves the original as it was.
 */
package com.lordaren.push.matrix.core.bean;

import annotation.LocalOnly;
import annotation.RemoteName;

import java.io.Serializable;

import logging.Logger2;

public class AssistResultBean implements Serializable, Cloneable {

    /**
     * 拉活上报类型
     */
    @RemoteName("report_type")
    public int reportType;
    /**
     * 拉活id（加上appId确定唯一）
     */
    @RemoteName("assist_id")
    public String assistId;
    /**
     * 发起拉活方的appid
     */
    @RemoteName("assister_appid")
    public int assisterAppid;
    /**
     * 被拉活方的appid
     */
    @RemoteName("assistee_appid")
    public int assisteeAppid;
    /**
     * 发起拉活方的deviceId
     */
    @RemoteName("assister_device_id")
    public String assisterDeviceId;
    /**
     * 被拉活方的deviceId
     */
    @RemoteName("assistee_device_id")
    public String assisteeDeviceId;
    /**
     * 拉活类型 1:uid   2:alias
     */
    @RemoteName("assist_type")
    public int assistType;
    /**
     * aliveTime内，被拉活目标是否在前台(有数值为1，无数值为0）
     */
    @RemoteName("is_alive")
    public int isAlive;
    /**
     * 被拉活目标拉活后存活的时间信息
     */
    @RemoteName("alive_time")
    public int aliveTime;
    /**
     * 拉活方当前是否在前台(0:前台,1:后台)
     */
    @RemoteName("assister_fore_back")
    public int assisterForeBack;
    /**
     * 被拉活方当前是否在前台(0:前台,1:后台)
     */
    @RemoteName("assistee_fore_back")
    public int assisteeForeBack;
    /**
     * 提前结束拉活的原因 ((0:超时结束，1:被拉活APP在前台,2:被拉活APP在被点击,3:被拉活APP收到离线消息,4:被拉活APP收到uid消息)
     */
    @RemoteName("abort_reason")
    public int abortReason;

    /**
     * 透传给用户的 Provider 的 Uri
     */
    @LocalOnly
    public String contentProviderCallback;

    /**
     * 拉活方式
     */
    @LocalOnly
    public int originalAssistType;

    /**
    *上报的时候带上拉活方APP的包名
     */
    @LocalOnly
    public String assisterPackageName;

    public int getAbortReason() {
        return abortReason;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    public String getAssistId() {
        return assistId;
    }

    public int getAssistType() {
        return assistType;
    }

    public int getAssisteeAppid() {
        return assisteeAppid;
    }

    public String getAssisteeDeviceId() {
        return assisteeDeviceId;
    }

    public int getAssisteeForeBack() {
        return assisteeForeBack;
    }

    /**
     * The id fields are spelled with a lowercase appid (assisterAppid, assisteeAppid), unlike
     * appId in the other beans, and the accessor names follow that spelling.
     */
    public int getAssisterAppid() {
        return assisterAppid;
    }

    public String getAssisterDeviceId() {
        return assisterDeviceId;
    }

    public int getAssisterForeBack() {
        return assisterForeBack;
    }

    public String getAssisterPackageName() {
        return assisterPackageName;
    }

    public String getContentProviderCallback() {
        return contentProviderCallback;
    }

    /**
     * isAlive and aliveTime are set separately; nothing here ties one to the other.
     */
    public int getIsAlive() {
        return isAlive;
    }

    public int getOriginalAssistType() {
        return originalAssistType;
    }

    public int getReportType() {
        return reportType;
    }

    public void setAbortReason(int abortReason) {
        this.abortReason = abortReason;
    }

    public void setAliveTime(int aliveTime) {
        this.aliveTime = aliveTime;
    }

    public void setAssistId(String assistId) {
        this.assistId = assistId;
    }

    public void setAssistType(int assistType) {
        this.assistType = assistType;
    }

    public void setAssisteeAppid(int assisteeAppid) {
        this.assisteeAppid = assisteeAppid;
    }

    public void setAssisteeDeviceId(String assisteeDeviceId) {
        this.assisteeDeviceId = assisteeDeviceId;
    }

    public void setAssisteeForeBack(int assisteeForeBack) {
        this.assisteeForeBack = assisteeForeBack;
    }

    public void setAssisterAppid(int assisterAppid) {
        this.assisterAppid = assisterAppid;
    }

    public void setAssisterDeviceId(String assisterDeviceId) {
        this.assisterDeviceId = assisterDeviceId;
    }

    public void setAssisterForeBack(int assisterForeBack) {
        this.assisterForeBack = assisterForeBack;
    }

    public void setAssisterPackageName(String assisterPackageName) {
        this.assisterPackageName = assisterPackageName;
    }

    public void setContentProviderCallback(String contentProviderCallback) {
        this.contentProviderCallback = contentProviderCallback;
    }

    public void setIsAlive(int isAlive) {
        this.isAlive = isAlive;
    }

    public void setOriginalAssistType(int originalAssistType) {
        this.originalAssistType = originalAssistType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    @Override
    public String toString() {
        // Strings print in single quotes except assisterPackageName, which prints bare, so a null
        // there shows as null rather than 'null'.
        return "AssistResultBean{" +
                "reportType=" + reportType +
                ", assistId='" + assistId + '\'' +
                ", assisterAppid=" + assisterAppid +
                ", assisteeAppid=" + assisteeAppid +
                ", assisterDeviceId='" + assisterDeviceId + '\'' +
                ", assisteeDeviceId='" + assisteeDeviceId + '\'' +
                ", assistType=" + assistType +
                ", isAlive=" + isAlive +
                ", aliveTime=" + aliveTime +
                ", assisterForeBack=" + assisterForeBack +
                ", assisteeForeBack=" + assisteeForeBack +
                ", abortReason=" + abortReason +
                ", contentProviderCallback='" + contentProviderCallback + '\'' +
                ", originalAssistType=" + originalAssistType +
                ", assisterPackageName=" + assisterPackageName +
                '}';
    }

    /**
     * Object.clone copies every field, and since all fields are ints or immutable Strings, the
     * copy shares no mutable state with the original.
     */
    @Override
    public AssistResultBean clone() {
        AssistResultBean bean = null;
        try {
            // The class implements Cloneable, so Object.clone does not throw here, and the catch
            // path, which would leave null to be returned, is not reached.
            bean = (AssistResultBean) super.clone();
        } catch (CloneNotSupportedException e) {
            Logger2.error("AssistResultBean", "clone: ", e);
        }
        return bean;
    }
}
