/*
 * Holds a caller tag, a VipFeatureType and an enabled flag, reported as PAY_TASK with subtype
 * CHECK_VIP_FEATURE.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.open.VipFeatureType;

public class VipFeatureCheckRequest extends BaseRequest {
    private String callerTag;
    /**
     * Boxed and true by default; setEnabled(null) is allowed, and a caller that then unboxes the
     * result would get a NullPointerException.
     */
    private Boolean enabled = true;
    private VipFeatureType featureType;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("PAY_TASK").withSubType("CHECK_VIP_FEATURE");
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getCallerTag() {
        return this.callerTag;
    }

    public VipFeatureType getFeatureType() {
        return this.featureType;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setCallerTag(String callerTag) {
        this.callerTag = callerTag;
    }

    public void setFeatureType(VipFeatureType vipFeatureType) {
        this.featureType = vipFeatureType;
    }
}
