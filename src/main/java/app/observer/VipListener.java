package app.observer;

import cn.zenrevik.base.bean.VipUserInfo;
import events.Listener;

/**VIP状态变化的事件监听器接口 */
public interface VipListener extends Listener {

  /**
   * VIP信息加载完成回调
   */
  void onVipInfoLoaded(VipUserInfo info);

  /**
   * VIP错误回调
   */
  void onVipError(int errorCode, String errorMessage);
}
