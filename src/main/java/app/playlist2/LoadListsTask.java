/*
 * Loads the lists for one uid in the background, run through the thread pool. It fills a fresh
 * MusicListStore, prunes it, and posts a LoadListsUiTask that applies the store to the
 * PlaylistManager. Whichever of this task and that LoadListsUiTask first finds initComplete false
 * sets it and sends the one-time notice. The manager's loading flag is cleared at the end.
 */
package app.playlist2;

import listset.MusicListStore;

import logging.Logger2;

import events.EventBus;
import events.EventKind;

class LoadListsTask implements Runnable {
    final PlaylistManager manager;
    final int uid;
    final boolean forceLoad;

    @Override
    public void run() {
        Logger2.debug("ListMgrImpl", "ListSet.loadMv(start):" + this.uid + "," + this.forceLoad);
        //加载列表信息
        MusicListStore listSet = new MusicListStore();
        listSet.loadLists(this.uid, this.forceLoad);
        Logger2.debug("ListMgrImpl", "ListSet.loadMv(ok): list num " + listSet.size());
        // pruneLists gets true for any nonzero uid.
        listSet.pruneLists(this.uid != 0);
        //更新列表
        EventBus.getInstance().post(new LoadListsUiTask(this, listSet));
        if (!this.manager.initComplete) {
            Logger2.info("ListMgrImpl", "initComplete 2");
            this.manager.initComplete = true;
            //发出通知
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new InitCompleteObserver(this));
        }

        this.manager.loading = false;
    }

    LoadListsTask(PlaylistManager manager, int uid, boolean forceLoad) {
        this.manager = manager;
        this.uid = uid;
        this.forceLoad = forceLoad;
    }

}
