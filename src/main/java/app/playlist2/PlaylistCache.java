package app.playlist2;

import app.list.ListManagerHolder;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

/**
 * Writes a changed list back to the music database (MusicListInner.persist): the user's own
 * lists under the signed-in user, the device's lists under uid 0.
 */
final class PlaylistCache {
    private static final PlaylistCache INSTANCE = new PlaylistCache();

    private PlaylistCache() {
    }

    static PlaylistCache getInstance() {
        return INSTANCE;
    }

    void saveListCache(MusicListInner list) {
        if (list == null) {
            return;
        }
        IListMgr mgr = ListManagerHolder.getListManager();
        long uid = 0;
        String userTag = "";
        if (ListType.RELOAD_TYPES.contains(list.getType()) && mgr instanceof PlaylistManager) {
            uid = ((PlaylistManager) mgr).getCurrentUid();
            userTag = ((PlaylistManager) mgr).userTag;
        }
        list.persist(uid, userTag);
    }
}
