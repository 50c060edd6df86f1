package app.observer;

import events.Listener;

/** 登录事件监听器接口 */
public interface LoginListener extends Listener {

  /**
   * 登录操作结果回调
   */
  void onLoginResult(boolean type, String result, String message);
}
