package app.observer;

import events.Listener;

/** 传输进度监听器接口 */
public interface TransferListener extends Listener {

  /**
   * 传输状态更新
   */
  void onTransferUpdate(int totalCount, boolean state, long current, long total, int taskId);
}
