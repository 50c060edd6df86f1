package app.observer;

/**统计相关事件的监听器接口。 */
public interface StatisticsListener extends ProgressListener {

  /**
   * 统计信息更新
   */
  void onStatisticsUpdate(long id, boolean success, int code, String message);
}
