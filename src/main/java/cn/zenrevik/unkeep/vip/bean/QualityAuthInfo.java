package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

/**
 * The service's answer for one song at one quality: the file it would give and what it costs.
 */
public abstract class QualityAuthInfo extends AuthInfo {
    private final MusicChargeConstant.MusicQualityType qualityType;
    private MusicAuthResult authResult;

    public QualityAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        this.qualityType = qualityType;
    }

    public MusicChargeConstant.MusicQualityType getQualityType() {
        return qualityType;
    }

    public MusicAuthResult getAuthResult() {
        return authResult;
    }

    public void setAuthResult(MusicAuthResult authResult) {
        this.authResult = authResult;
    }

    public abstract boolean isAvailable();
}
