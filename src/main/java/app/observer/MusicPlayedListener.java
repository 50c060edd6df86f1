package app.observer;

import cn.zenrevik.base.bean.Music;
import download.DownloadTask;
import events.Listener;

/** 播放记录更新监听器接口。 */
public interface MusicPlayedListener extends Listener {

  /**
   * 播放完成回调
   */
  void onMusicPlayed(Music music, int code, String message);

  /**
   * 播放列表改变回调
   */
  void onPlayListChanged(DownloadTask task);

  /**
   * 播放索引回调
   */
  void onIndexChanged(int index);

  /**
   * 添加列表
   */
  void onListAdded(DownloadTask task);
}
