package app.list;

import cn.zenrevik.mod.list.IListMgr;

import app.playlist2.PlaylistManager;

public class ListManagerHolder {
    private static IListMgr listManager;

    /**
     * Creates and initializes the manager on the first call, then returns that same one.
     */
    public static IListMgr getListManager() {
        if (listManager == null) {
            listManager = new PlaylistManager();
            listManager.init();
        }
        return listManager;
    }
}
