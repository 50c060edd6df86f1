package player;

import java.util.List;

import app.player2.PlayerController;
import app.playlist2.PlaylistManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.IListMgr;

/**
 * Plays songs through the play queue, the temporary list of the list manager.
 */
public final class PlayMusicHelper {
    private static final String QUEUE = ListType.LIST_TEMPORARY.getListName();

    private PlayMusicHelper() {
    }

    /** Makes musics the queue and plays the one at position. */
    public static boolean playMusics(List<Music> musics, int position) {
        IListMgr listMgr = PlayerManager.getListMgr();
        if (listMgr instanceof PlaylistManager) {
            ((PlaylistManager) listMgr).removeAllMusic(QUEUE, false);
        }
        listMgr.insertMusics(QUEUE, musics, 0);
        MusicList queue = listMgr.getMusicListByName(QUEUE);
        return PlayerManager.getPlayControl().playList(queue, position, 0);
    }

    /** Plays music, putting it into the queue after the current song when it is not there yet. */
    public static boolean playMusic(Music music) {
        IListMgr listMgr = PlayerManager.getListMgr();
        PlayerController control = PlayerManager.getPlayControl();
        MusicList queue = listMgr.getMusicListByName(QUEUE);
        if (queue == null || queue.indexOfMusic(music) < 0) {
            int at = control.getPlayList() == queue ? control.getPlayIndex() + 1 : 0;
            listMgr.insertMusic(QUEUE, music, Math.max(at, 0));
            queue = listMgr.getMusicListByName(QUEUE);
        }
        return queue != null && control.playList(queue, queue.indexOfMusic(music), 0);
    }
}
