package app.observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

/** A list observer (EventKind.OBSERVER_LIST) that also hears of songs added page by page. */
public interface PlaylistObserver extends ListObserver {

    /** musics were added to listName. */
    void onSearchResult(String listName, List<Music> musics);

    /** musics were inserted into listName, which held total songs before. */
    void onPageLoaded(String listName, List<Music> musics, int total);

    void onMusicListChanged(MusicList list);
}
