package app.observer;

import cn.zenrevik.base.bean.VipUserInfo;
import events.Listener;

import java.util.List;

/** VIP相关功能的监听器接口。 */
public interface VipListListener extends Listener {

    /**
     * VIP列表为空回调
     */
    void onVipListEmpty();

    /**
     * VIP列表基本取得结果回调
     */
    void onVipListLoaded(List<VipUserInfo> vipInfos);

    /**
     * VIP列表取得错误回调
     *
     * @param errorCode 错误ID
     * @param error 错误描述
     */
    void onVipListError(int errorCode, String error);

    /**
     * Signals a refresh without passing any data.
     */
    void onVipListRefresh();
}
