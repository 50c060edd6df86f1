/*
 * Deprecated listener that receives a PlayDelegate error code when playback fails.
 */
package app.observer;

import cn.zenrevik.service.PlayDelegate;
import events.Listener;

@Deprecated
public interface PlayErrorListener extends Listener {

  /**
   * 播放错误
   */
  void onPlayError(PlayDelegate.ErrorCode errorCode);
}
