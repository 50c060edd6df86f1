/*
 * Listener for a boolean switch change and for a name update on a given id.
 */
package app.observer;

import events.Listener;

/** 配置开关变更监听器接口。 */
public interface SwitchListener extends Listener {

  /**
   * 开关状态函数
   */
  void onSwitchChanged(boolean state);

  void onNameUpdated(String id, String name);
}
