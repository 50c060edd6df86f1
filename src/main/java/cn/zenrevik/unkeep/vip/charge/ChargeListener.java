package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.service.PlayDelegate;

import java.util.List;

/**
 * Hears how a charge task goes. A task ends with exactly one onSuccess or onFailure.
 */
public interface ChargeListener {
    void onStart(ChargeResult chargeResult, ChargeStartInfo chargeStartInfo);

    void onProgress(ChargeResult chargeResult, ChargeProgress chargeProgress);

    /**
     * @param vipAllInfos the user's VIP entries as the service sent them with the answer
     * @param fromCache   true when each song's auth info was filled from the service's answer
     */
    void onSuccess(ChargeResult chargeResult, List<VipUserInfo> vipAllInfos, boolean fromCache);

    void onFailure(ChargeResult chargeResult, PlayDelegate.ErrorCode errorCode);
}
