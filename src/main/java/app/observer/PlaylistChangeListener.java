package app.observer;

import cn.zenrevik.base.bean.Music;
import events.Listener;

/** 播放列表变更的事件监听器接口。 */
public interface PlaylistChangeListener extends Listener {

  /**
   * 音乐添加回调
   */
  void onMusicAdded(Music music);

  /**
   * 列表重命名回调
   */
  void onPlaylistRenamed(String name);

  /**
   * 列表删除回调
   *
   * @param error 错误码/描述
   */
  void onPlaylistRemoved(String error);
}
