/*
 * Declares a player callback that also stores VIP records and answers VIP queries: which
 * membership is held, login, expiry and validity.
 */
package vip.music;

import cn.zenrevik.base.bean.VipUserInfo;

import player.PlayerCallback;

import java.util.List;

public interface VipCallback extends PlayerCallback {

    void onVipReset();

    void onVipRefresh();

    void setVipUserInfos(List<VipUserInfo> list);

    List<VipUserInfo> getVipUserInfos();

    /**
     * 是否是汽车音乐超级会员
     */
    boolean isCarplayVip();

    /**
     * 是否是猜歌/本地音乐超级会员
     */
    boolean isSuperVip();

    /**
     * vip是否已经过期
     *
     * @return true or false
     */
    boolean isVipExpired();

    boolean isLoggedVip();

    List<VipUserInfo> getVipUserList();

    boolean isVipValid();
}
