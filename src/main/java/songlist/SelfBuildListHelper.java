package songlist;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import player.PlayerManager;

/**
 * The song lists the user made (自建歌单), in the order the list manager keeps them.
 */
public final class SelfBuildListHelper {
    private SelfBuildListHelper() {
    }

    public static List<MusicList> getMusicLists() {
        return new ArrayList<>(PlayerManager.getListMgr().getMusicListsByType(ListType.LIST_USER_CREATE));
    }
}
