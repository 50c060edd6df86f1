package app.observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/** A list observer (EventKind.OBSERVER_LIST) that also hears which songs were taken out or put in. */
public interface PlaylistObserver extends ListObserver {

    /** musics were taken out of listName. */
    void onMusicsDeleted(String listName, List<Music> musics);

    /** musics were put into listName from position on. */
    void onMusicsInserted(String listName, List<Music> musics, int position);

    void onMusicListChanged(MusicList list);
}
