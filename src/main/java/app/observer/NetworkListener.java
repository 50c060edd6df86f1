package app.observer;

import events.Listener;

/** 网络状态变化监听器接口 */
public interface NetworkListener extends Listener {

  /**
   * 网络状态变化
   */
  void onNetworkChanged(boolean state);

  /** 刷新
   *
   */
  void onRefresh();
}
