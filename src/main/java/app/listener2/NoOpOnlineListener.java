/*
 * A MusicListObserver with an empty body for every list event: creation, loading, deletion,
 * renaming, insertion, removal, syncing, clearing, failure and empty.
 */
package app.listener2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

import app.observer.MusicListObserver;

/**
 * Holds no state, so subclasses can override just the list events they need and inherit empty
 * handling for the rest.
 */
public class NoOpOnlineListener implements MusicListObserver {
    @Override
    public void onListCreated(String listName) {
    }

    @Override
    public void onListLoaded() {
    }

    @Override
    public void onListDeleted(String listName) {
    }

    @Override
    public void onMusicsInserted(String listName, List<Music> musics, int position) {
    }

    @Override
    public void onListCleared() {
    }

    @Override
    public void onMusicListChanged(MusicList list) {
    }

    /**
     * Sync results arrive as separate removed and inserted lists. Both are ignored here.
     */
    @Override
    public void onListSynced(String listName, List<Music> deleteMusic, List<Music> insertMusic) {
    }

    @Override
    public void onListRenamed(String oldListName, String newListName) {
    }

    @Override
    public void onMusicsDeleted(String listName, List<Music> musics) {
    }

    @Override
    public void onListFailed(String listName) {
    }

    @Override
    public void onListEmpty() {
    }
}
