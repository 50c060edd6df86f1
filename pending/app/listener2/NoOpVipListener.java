package app.listener2;

import cn.zenrevik.base.bean.VipUserInfo;

import java.util.List;

import app.observer.VipListener;

/**
 * VipListener with empty list-empty, loaded and error callbacks. Override those you need.
 */
public class NoOpVipListener implements VipListener {
    @Override
    public void onVipListEmpty() {
    }

    @Override
    public void onVipListLoaded(List<VipUserInfo> vipInfoList) {
    }

    @Override
    public void onVipListError(int err, String msg) {
    }
}
