/*
 * Listener with one callback that reports that loading has finished.
 */
package app.observer;

import events.Listener;

public interface LoadListener extends Listener {

  /**
   * 加载完成回调
   */
  void onLoadFinished();

}
