/*
 * Receives a loaded list of songs of any Music subtype, plus a separate refresh signal.
 */
package listener;

import cn.zenrevik.base.bean.Music;

import events.Listener;

import java.util.List;

public interface MusicListListener extends Listener {
    void onMusicListLoaded(List<? extends Music> musics);
    void onListRefresh();
}
