/*
 * Callback contract for playback events, covering start, pause, stop, buffering, track changes,
 * position, volume, pitch, mode, queue and loop changes. The interface has no default methods, so
 * an implementer must supply every callback. KaraokeListener extends it, so karaoke listeners
 * implement all of these as well.
 */
package app.observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;
import events.Listener;

/** 播放状态变化的事件监听器接口。 */
public interface PlayStateListener extends Listener {

  /**
   * 播放成功回调
   */
  void onPlayStart();

  /**
   * 播放暂停回调
   */
  void onPlayPause();

  void onPlayStop();

  void onKaraokeSettingChanged(float first, float second, KaraokeSettingSrc src);

  void onMusicPrepared(Music music);

  void onVolumeChanged(float volume);

  void onMusicChanged(Music music);

  void onPitchChanged(float pitch);

  void onPlayEnd();

  /**
   * 缓存进度回调
   */
  void onSeekChanged(int position, int duration);

  void onResume();

  void onBuffering();

  void onModeChanged(int mode);

  void onQueueChanged();

  /**
   * 音频状态变化
   */
  void onMusicStatusChanged(Music music, boolean status);

  /**
   * Reports success as a flag together with a message, while onPlayFailed below reports failure as
   * a PlayDelegate error code.
   */
  void onPlayResult(boolean success, String message);

  /**
   * 播放初始化
   */
  void onPrepare();

  void onPlayReset();

  /**
   * Takes the same PlayDelegate.ErrorCode type as the deprecated PlayErrorListener.onPlayError.
   */
  void onPlayFailed(PlayDelegate.ErrorCode errorCode);

  void onMusicRemoved(Music music);

  /**
   * 播放进度变化
   */
  void onPositionChanged(int position);

  void onLoopChanged(boolean enabled);

  void onMusicNext(Music music);
}
