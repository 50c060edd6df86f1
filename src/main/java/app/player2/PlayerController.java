package app.player2;

import android.media.AudioAttributes;

import player.PlayerCallback;

import app.lyric.LyricLine;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.bean.RecentBean;
import java.util.List;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.effect.IEffectBean;
import cn.zenrevik.unkeep.base.bean.PauseLevel;
import cn.zenrevik.unkeep.base.bean.PlayFrom;
import cn.zenrevik.unkeep.mod.playcontrol.karaoke.KaraokeSettingSrc;

/** 播放控制器接口。 */
public interface PlayerController extends PlayerCallback {
  // region 属性
  int getCurrentIndex();
  // endregion
  
  int getAudioSessionId();
  /**
   * The prior flag is passed through with the callback object.
   */
  void addCallback(boolean prior, PlayerCallbacks callback);

  
  // region 模式
  void setShuffle(boolean enable);
  
  void setRepeat(boolean enable);
  
  void setAutoNext(boolean enable);
  
  void setAudioFocusEnabled(boolean enable);
  // endregion
  
  // region 当前播放
  Music getCurrentMusic();
  
  int getCurrentPos();
  
  int getDuration();
  
  void setPauseLevel(PauseLevel level);
  
  void seek(int expectPos);
  
  
  boolean continuePlay();

  /** Plays the song after the current one, as the play mode says. */
  void playNext();

  void playPre();

  /**
   * Moves on when a song has ended. In repeat-one mode the same song plays again, unless force
   * is set.
   */
  void autoNext(boolean force);

  boolean isPlaying();

  /** The quality ordinal the current song plays at. */
  int getQuality();
  
  void pause();
  
  void stop();

  void setPaused(boolean isPaused);
  
  
  boolean isBuffering();

  
  boolean isPlayingLocal();
  
  // endregion
  
  
  // region 播放列表
  void setPlayIndex(int index);
  
  int getPlayIndex();
  
  /**
   * Preferred over playListLegacy because it also carries a start position in ms.
   */
  boolean playList(MusicList list, int selIndex, int startPos);
  
  /**
   * Deprecated; use playList with a start position.
   */
  @Deprecated
  boolean playListLegacy(MusicList list, int selIndex);
  
  MusicList getPlayList();
  
  PlayFrom getPlayFrom();
  
  void setPlayFrom(PlayFrom playFrom);
  // endregion
  
  int getPlayMode();

  /** 0 repeat one, 1 in order, 2 repeat the list, 3 random. */
  void setPlayMode(int mode);
  
  PlayProxy.Status getStatus();
  
  
  // region 播放参数
  float[] getEqualizerGains();
  
  void setPlayerVolumeRate(float rate);
  
  int getVolume();
  
  void setMute(boolean mute);
  
  boolean isMute();
  
  
  int setKaraokeParams(float accompanyRatio, float vocalRatio,
                       KaraokeSettingSrc src);

  boolean isKaraokeOpen();

  boolean isKaraokePlaying();

  /** The vocal and accompaniment volumes, in that order. */
  float[] getKaraokeVolumes();

  /** The sound effect chosen in the settings, or null for none. */
  IEffectBean getCurrentEffect();

  /** A voice tip (a pay prompt) is playing outside the queue. */
  void setVoiceTipPlaying(boolean playing);

  /** The timed pay strategy holds plays back while it is on. */
  void setPlayIntercept(boolean intercept);

  /** An app event for the player; "ExitApp": save the queue and stop. */
  void handleEvent(String event, boolean value);

  /** The skin's day/night state, handed to the player as an app event. */
  default void onNightModeChanged(boolean nightMode) {
    handleEvent("NightMode", nightMode);
  }

  /** How often the current play was retried. */
  int getRetryCount();

  /** Why the user's session ended, for the play log. */
  void setLogoutReason(String reason);

  /** LRC lyrics as lines. */
  List<LyricLine> parseLyrics(String content, boolean translated);

  /** Word-timed lyrics as lines. */
  List<LyricLine> parseTypeOneLyrics(String content, boolean translated);

  /** A played book goes into the recently played list. */
  void addRecent(RecentBean book);

  /** A played chapter, as a song with its progress, goes into the recently played list. */
  void addMusic(Music music);

  /** The same as getCurrentMusic. */
  default Music getNowPlayingMusic() {
    return getCurrentMusic();
  }

  /** The same as getPlayList. */
  default MusicList getNowPlayingList() {
    return getPlayList();
  }
  // endregion
  
  
  // region setSource
  void setSource(boolean isOnline, String url);
  
  /**
   * Same two values as setSource, in reverse order.
   */
  void setDataSource(String audioPath, boolean isOnline);
  
  /**
   * Asynchronous variant of setDataSource with the same arguments.
   */
  void setDataSourceAsync(String audioPath, boolean isOnline);
  // endregion
  
  // region 状态
  boolean isReady();
  
  boolean isPrepared();
  
  boolean isAudioFocused();
  
  int getBufferPercent();

  void setAudioAttributes(AudioAttributes attr);
  // endregion

}
