package app.list;

import cn.zenrevik.mod.list.IListMgr;

import app.database.MusicDatabase;
import app.playlist2.PlaylistManager;
import cn.zenrevik.application.App;

public class ListManagerHolder {
    private static IListMgr listManager;

    /**
     * Creates and initializes the manager on the first call, then returns that same one. Its
     * lists live in the music database, which is opened first.
     */
    public static IListMgr getListManager() {
        if (listManager == null) {
            MusicDatabase.init(App.getApplication());
            listManager = new PlaylistManager();
            listManager.init();
        }
        return listManager;
    }
}
