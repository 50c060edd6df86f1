/*
 * Ignores VIP list loading, refresh, empty-list and error notifications by default.
 */
package app.listener2;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import app.observer.VipListListener;

/**
 * VipListListener with empty callbacks. Override those you need.
 */
public class NoOpVipListener implements VipListListener {
    @Override
    public void onVipListEmpty() {
    }

    @Override
    public void onVipListLoaded(List<VipUserInfo> vipInfoList) {
    }

    /**
     * An override receives the error code and message of a failed list request.
     */
    @Override
    public void onVipListError(int err, String msg) {
    }

    @Override
    public void onVipListRefresh() {
    }
}
