/*
 * Playback listener that adds left and right spectrum arrays and karaoke score changes for a
 * Music.
 */
package app.observer;

import cn.zenrevik.base.bean.Music;

/**卡拉OK相关事件的监听器接口。 */
public interface KaraokeListener extends PlayStateListener {

  /**
   * 频谱更新回调
   */
  void onSpectrumUpdate(double[] left, double[] right);

  void onKaraokeScoreChanged(Music music, int score);
}
