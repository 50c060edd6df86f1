package app.observer;

import events.Listener;

/** 应用内更新监听器接口。 */
public interface UpdateListener extends Listener {

  /**
   * 更新状态回调
   */
  void onUpdate();
}
