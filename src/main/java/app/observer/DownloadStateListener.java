/*
 * Deprecated listener for download status codes with messages, and for the start of a download.
 */
package app.observer;

import events.Listener;

@Deprecated
public interface DownloadStateListener extends Listener {


  /**
   * 下载状态回调
   */
  void onDownloadStatus(int status, String message);

  /**
   * 开始下载回调
   */
  void onDownloadStart();
}
