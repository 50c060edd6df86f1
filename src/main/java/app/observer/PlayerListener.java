package app.observer;

import events.Listener;
import app.playback3.PlaybackListener;

/** 播放器监听器接口。 */
public interface PlayerListener extends Listener, PlaybackListener {}
