package app.observer;

import events.Listener;

/** 播放列表变更监听器接口 */
public interface PlaylistListener extends Listener {

}
