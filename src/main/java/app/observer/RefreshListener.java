package app.observer;

import events.Listener;

/** 下拉刷新或重试的事件监听器接口。 */
public interface RefreshListener extends Listener {

  /**
   * 刷新完成回调
   */
  void onRefreshFinished();
}
