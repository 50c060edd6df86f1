/*
 * Applies a finished background load to the PlaylistManager. LoadListsTask builds and posts this
 * callback, and the manager is reached through that task. It first merges any preload-type lists
 * the manager lacks. Only if the signed-in uid still matches the uid the load was for does it go
 * on: it replaces every reload-type list, records the uid and user tag, clears the loading flag
 * and sends the notices. ListsInitObserver goes out only when this callback is the one that sets
 * initComplete. ListsLoadedObserver goes out on every matching load.
 */
package app.playlist2;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import app.userinfo.VipManagerProvider;

import listset.MusicListStore;

import logging.Logger2;

import events.EventBus;
import events.EventKind;

import java.util.Iterator;

class LoadListsUiTask extends EventBus.Callback {
    final MusicListStore loadedLists;
    final LoadListsTask loadTask;

    @Override
    public void onEvent() {
        Logger2.debug("ListMgrImpl", "loadMv uithread(start):" + this.loadTask.uid);
        // A null username becomes "", so a null is not stored as the manager's tag.
        String userTag = VipManagerProvider.getInstance().getUserInfo().getUsername();
        if (userTag == null) {
            userTag = "";
        }
        int currentUid = VipManagerProvider.getInstance().getUserInfo().getUid();

        // Login status 0 counts as signed out. The uid and tag fall back to 0 and "", which is
        // what a uid-0 load is compared against.
        if (VipManagerProvider.getInstance().getLoginStatus() == 0) {
            currentUid = 0;
            userTag = "";
        }
        Iterator iterator = this.loadedLists.iterator();

        MusicListInner l;
        while (iterator.hasNext()) {
            l = (MusicListInner) iterator.next();
            if (l != null) {
                // Preload-type lists are added whatever the uid, but only while the manager holds
                // no singleton list of that type, so a repeated load does not add a second copy.
                if (ListType.PRELOAD_TYPES.contains(l.getType()) && this.loadTask.manager.lists.getSingletonList(l.getType()) == null) {
                    this.loadTask.manager.lists.addList(l);
                }

                Logger2.debug("ListMgrImpl", StringUtils.formatString(
                        "loadMv 歌单:%s 类型:%s 歌曲数量:%s",
                        l.getListName(),
                        l.getType(),
                        l.size()));
            }
        }

        // Example: a load started for uid 0 finishes after a user with uid 123 has signed in.
        // Since 123 != 0, the reload-type lists and the user fields stay as they are.
        if (currentUid != this.loadTask.uid) {
            Logger2.debug("ListMgrImpl", StringUtils.formatString(
                    "loadMv uithread(return):user change:%s currentUid:%s uid:%s",
                    userTag,
                    currentUid,
                    this.loadTask.uid));
        } else {
            // Old reload-type lists are removed before the new ones are added, so lists of those
            // types are not doubled.
            iterator = ListType.RELOAD_TYPES.iterator();

            while (iterator.hasNext()) {
                //清除旧列表
                ListType type = (ListType) iterator.next();
                this.loadTask.manager.lists.removeListsByType(type);
            }

            iterator = this.loadedLists.iterator();

            while (iterator.hasNext()) {
                //恢复新列表
                l = (MusicListInner) iterator.next();
                if (ListType.RELOAD_TYPES.contains(l.getType())) {
                    Logger2.debug("ListMgrImpl", "loadMv uithread(mid):add " + l.getName());
                    this.loadTask.manager.lists.addList(l);
                }
            }

            this.loadTask.manager.userTag = userTag;
            this.loadTask.manager.currentUid = currentUid;
            this.loadTask.manager.loading = false;
            Logger2.debug("ListMgrImpl", "loadMv(ok):" + this.loadTask.manager.currentUid);
            if (!loadTask.manager.initComplete) {
                Logger2.info("ListMgrImpl", "initComplete 1");
                loadTask.manager.initComplete = true;
                //发出通知
                EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new ListsInitObserver(this));
            }

            //发出通知
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new ListsLoadedObserver(this));
        }
    }

    LoadListsUiTask(LoadListsTask loadTask, MusicListStore loadedLists) {
        this.loadTask = loadTask;
        this.loadedLists = loadedLists;
    }

}
