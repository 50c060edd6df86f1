/*
 * Listener handed the StartUpConfig once startup configuration has loaded.
 */
package app.observer;

import cn.zenrevik.base.bean.quku.StartUpConfig;
import events.Listener;

public interface ConfigListener extends Listener {

  /**
   * 启动配置加载完成回调
   */
  void onConfigLoaded(StartUpConfig config);
}
