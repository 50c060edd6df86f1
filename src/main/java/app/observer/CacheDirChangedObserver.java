package app.observer;

import events.Listener;

/** 缓存目录变更的观察监听器接口 */
public interface CacheDirChangedObserver extends Listener {

  /**
   * 分享结果回调
   */
  void onShareResult(String type, String message);
}
