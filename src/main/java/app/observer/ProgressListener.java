/*
 * Listener for progress reported as a current time and as a total size, with hasTotal marking
 * whether the size is known.
 */
package app.observer;

import events.Listener;

public interface ProgressListener extends Listener {

  /**
   * 进度更新
   */
  void onTimeUpdate(long current);

  /**
   * 进度更新
   */
  void onSizeUpdate(long total, boolean hasTotal);
}
