/*
 * Keeps the playlists in one in-memory MusicListStore and implements IListMgr on it: creating,
 * renaming and deleting lists, and inserting, moving, replacing and removing songs. Loading starts
 * in loadUserLists, which hands a LoadListsTask to the thread pool. The results come back through
 * LoadListsUiTask, which fills the store and sets currentUid, userTag and initComplete. Until
 * initComplete is true, many public methods return their failure value. Mutations announce
 * themselves to OBSERVER_LIST listeners through the event bus, some only when a flag asks, and
 * several also refresh PlaylistCache. Lists are written through saveLists: at once for the
 * temporary and recently-played lists, by a repeating timer, and when the app observer reports
 * stop. init attaches the login and app observers and starts loading; release detaches them and
 * stops the timer.
 */
package app.playlist2;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.BuildConfig;
import cn.zenrevik.base.util.DateUtils;
import cn.zenrevik.base.util.LoopTimer;
import cn.zenrevik.base.util.MainThreadUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.mod.list.ICloudMgr;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import app.database.MusicDatabase;
import app.listener2.NoOpPlayerListener;
import app.listener2.NoOpUserListener;
import app.misc.FirstPlayTimeUtils;
import app.observer.ListObserver;
import app.observer.PlaylistObserver;
import app.userinfo.VipManagerProvider;

import player.PlayerManager;

import api.v2.IdleCloudManager;
import listset.MusicListStore;

import events.EventBus;
import events.EventKind;

import logging.ErrorLogger;
import logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PlaylistManager implements IListMgr {

    /**
     * The single store every method here reads and edits. LoadListsUiTask adds loaded lists to it,
     * and saveLists persists each list in it.
     */
    public final MusicListStore lists = new MusicListStore();
    /**
     * Tag of the user whose lists are loaded. LoadListsUiTask sets it together with currentUid. It
     * is bound to lists that are inserted or renamed and passed to persist on every save.
     */
    String userTag = "";
    /**
     * Uid whose lists are loaded, 0 when signed out. It starts at 0 and is set by LoadListsUiTask
     * when a load's uid matches the signed-in user.
     */
    long currentUid = 0;
    /**
     * Uid of the most recent load that loadUserLists started, -1 before the first. A non-forced
     * request for this same uid is skipped. The value is not reset when a load ends, so after uid
     * 123 has loaded once, a later non-forced request for 123 does nothing.
     */
    private volatile long loadingUid = -1;
    /**
     * Set true when loadUserLists starts a load. LoadListsTask clears it at the end of its run,
     * and LoadListsUiTask clears it when it applies a matching load.
     */
    boolean loading;
    /**
     * False until the first load finishes; whichever of LoadListsTask and LoadListsUiTask first
     * sees it false sets it. Many methods return null, false, 0 or -1 while it is false. release
     * does not reset it.
     */
    boolean initComplete;

    /**
     * validateListName reports EXISTS_NAME for these names even when no list carries them.
     */
    public static final String[] reservedNames = {"我的下载"};
    /**
     * The types getAllMusicLists collects, in this order: favorite lists first, then user-created
     * ones.
     */
    public static final ArrayList<ListType> userListTypes = new ArrayList<>(Arrays.asList(ListType.LIST_MY_FAVORITE, ListType.LIST_USER_CREATE));
    /**
     * Orders two MusicListInner values by ascending sortOrder, then by descending cloud id. Any
     * pair where either side is some other MusicList compares equal. Example: sortOrder 1 sorts
     * before 2, and with equal sortOrder, cloud id 50 sorts before 20.
     */
    public static Comparator<MusicList> listOrder = new Comparator<MusicList>() {
        @Override
        public int compare(MusicList l, MusicList r) {
            if (l instanceof MusicListInner && r instanceof MusicListInner) {
                MusicListInner l1 = (MusicListInner) l;
                MusicListInner r1 = (MusicListInner) r;
                int lorder = l1.getSortOrder();
                int rorder = r1.getSortOrder();
                if (lorder == rorder) {
                    long lcloudid = l1.getCloudId();
                    long rcloudid = r1.getCloudId();

                    if (lcloudid == rcloudid) {
                        return 0;
                    } else {
                        return lcloudid > rcloudid ? -1 : 1;
                    }
                } else {
                    return lorder > rorder ? 1 : -1;
                }
            }

            return 0;
        }
    };
    /**
     * Repeating save timer. It stays null until the main-thread task in init creates it, and
     * release stops it only once it exists.
     */
    private LoopTimer saveTimer;
    /**
     * Attached to OBSERVER_APP in init and detached in release; its onStop writes all lists
     * through saveLists.
     */
    private NoOpPlayerListener exitObserver = new NoOpPlayerListener() {
        @Override
        public void onStop() {
            Logger2.warn("ListMgrImpl", "IAppObserver_PrepareExitApp save data");
            PlaylistManager.this.saveLists(true);
        }
    };
    /**
     * A successful onLogout reloads as uid 0 with a forced load. onLogin with
     * suc true reloads for the logged-in uid. That load is forced only when the login type is not
     * NORMAL_LOGIN_TYPE. Without user info nothing is reloaded.
     */
    private NoOpUserListener userObserver = new NoOpUserListener() {
        @Override
        public void onLogout(boolean success, String message, int code) {
            if (success) {
                Logger2.debug("ListMgrImpl", "LogOut");
                loadUserLists(0, true);
            }
        }

        @Override
        public void onLogin(boolean suc, String message, String extra) {
            Logger2.info("ListMgrImpl-onLogin", "ListMgrImpl-IUserInfoMgrObserver_OnLogin-suc:" + suc);
            if (suc) {
                UserInfo userinfo = VipManagerProvider.getInstance().getUserInfo();
                if (userinfo == null) {
                    return;
                }
                Logger2.debug("ListMgrImpl", "读取uid：" + userinfo.getUid());
                // The login type is compared without case. Any other type, null included, makes
                // the reload forced.
                boolean isnormaluser = UserInfo.NORMAL_LOGIN_TYPE.equalsIgnoreCase(userinfo.getLoginType());
                loadUserLists(userinfo.getUid(), !isnormaluser);
            }
        }
    };

    /**
     * Lists of these two types take insertMusicWithoutDelete, which keeps existing entries in
     * place.
     */
    private boolean isUserCreatedList(MusicListInner l) {
        if (l == null)
            return false;

        ListType type = l.getType();

        if (type == ListType.LIST_MY_FAVORITE || type == ListType.LIST_USER_CREATE) {
            return true;
        }

        return false;
    }

    /**
     * Matches the display names of the temporary and recently-played types. Edits to those lists
     * call saveLists at once; other lists wait for the timer, app stop or another save.
     */
    private boolean shouldSaveImmediately(String listName) {
        boolean need = ListType.LIST_TEMPORARY.getListName().equals(listName)
                || ListType.LIST_RECENTLY_PLAY.getListName().equals(listName);
        if (need) {
            Logger2.info("ListMgrImpl", "[isNeedSaveRightNow]-listName:" + listName);
        }
        return need;
    }

    /**
     * Starts a background load when forced or when uid differs from loadingUid. Being
     * synchronized, two callers cannot both pass the check for the same uid before loadingUid is
     * updated. Example: after init has loaded uid 0, a normal login as 123 loads, because 123 !=
     * 0, while a second normal login as 123 is skipped.
     */
    private synchronized void loadUserLists(int uid, boolean isNeedDiffer) {
        Logger2.debug("ListMgrImpl", "loadMv(start):" + uid + " curInitLoadingUid:" + loadingUid + " loading:" + loading + " forceLoad:" + isNeedDiffer);
        if (isNeedDiffer || loadingUid != uid) {
            Logger2.info("ListMgrImpl-onLogin", "do load");
            loadingUid = uid;
            loading = true;
            // This value, not isNeedDiffer, becomes the task's forceLoad. It is true while the
            // store has no LIST_LOCAL_ALL singleton.
            final boolean needLocalLoad = (this.lists.getSingletonList(ListType.LIST_LOCAL_ALL) == null);

            EventBus.getInstance().subscribe(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListEmpty();
                }
            });
            LoadListsTask runnable = new LoadListsTask(this, uid, needLocalLoad);
            KwThreadPool.execute(KwThreadPool.JobType.NORMAL, runnable);
        } else {
            Logger2.debug("ListMgrImpl", "loadMv(start)-same uid return");
        }
    }

    // 把列表名中的 ; \r \n 替换为 a
    public static String replaceChars(String str) {
        String sstr = new String(str);

        // Each ';', CR and LF becomes 'a', so "a;b" turns into "aab". Spaces stay, including
        // leading or trailing ones that isLegalListName rejects.
        for (char c : ";\r\n".toCharArray()) {
            if (sstr.indexOf(c) != -1) {
                sstr = sstr.replace(c, 'a');
            }
        }

        return sstr;
    }

    /**
     * Copies the cloud id and sign of a deleted user-created list onto a "_fordelete" cache list.
     * Idle cloud status selects LIST_DELETE_CACHE1 and request status selects LIST_DELETE_CACHE2;
     * other statuses do nothing. insertList returns null when the cache name fails
     * validateListName, for example when it is already taken. Nothing is copied then.
     */
    private void deleteCacheList(MusicListInner l) {
        if (BuildConfig.isCommentEnabled()) {
            Logger2.info("ListMgrImpl", "cacheDeleteList 使用新版api不需要执行");
            return;
        }
        // Only user-created lists with a positive cloud id qualify. insertList also returns null
        // before initComplete, so nothing is cached then.
        if (l.getType() == ListType.LIST_USER_CREATE && l.getCloudId() > 0L) {
            if (IdleCloudManager.INSTANCE.getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_IDLE) {
                MusicListInner cachel = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE1, l.getName() + "_fordelete");
                if (cachel != null) {
                    cachel.setCloudId(l.getCloudId());
                    cachel.setCloudSign(l.getCloudSign());
                }
            } else if (IdleCloudManager.INSTANCE.getCloudStatus() == ICloudMgr.CloudStatus.CLOUD_REQUEST) {
                MusicListInner cachel = (MusicListInner) this.insertList(ListType.LIST_DELETE_CACHE2, l.getName() + "_fordelete");
                if (cachel != null) {
                    cachel.setCloudId(l.getCloudId());
                    cachel.setCloudSign(l.getCloudSign());
                }
            }

        }
    }

    /**
     * Compares internal list names, not display names. For these four lists the insert methods
     * keep a cloud song's sign and accept it even with rid <= 0.
     */
    private boolean isSystemList(String listName) {
        return listName.equals("list.temporary") || listName.equals("download.finish")
                || listName.equals("download.unfinish") || listName.equals("local.all");
    }

    /**
     * Deletes the list's song rows and then its own row in one transaction. It returns false when
     * the list id is 0, the database is closed, or a statement throws SQLException, and true once
     * both deletes succeed. deleteList and deleteListsByType do not look at the result, so the
     * list stays gone from the store either way.
     */
    private boolean deleteListFromDatabase(MusicListInner l) {
        try {
            // id 为 0 的认为没有入库
            if (l.getListId() == 0L) {
                return false;
            }

            MusicDatabase lib = MusicDatabase.getInstance();
            SQLiteDatabase db = lib.getDatabase();
            if (!db.isOpen()) {
                return false;
            }

            // The lock is taken before the transaction begins. Once the inner try is entered, its
            // finally block ends the transaction and releases the lock, so a failed delete does
            // not leave the database locked.
            MusicDatabase.getInstance().lockDatabase("ListMgrImpl.deleteListFromDatabase");
            db.beginTransaction();

            boolean result = true;
            try {
                //删除数据库音乐
                String deleteMusic = "DELETE FROM kwhd_music WHERE listid = " + Long.toString(l.getListId());
                db.execSQL(deleteMusic);

                //删除数据库列表
                String deleteList = "DELETE FROM kwhd_list WHERE id = " + Long.toString(l.getListId());
                db.execSQL(deleteList);

                // Reached only when both deletes ran. Otherwise endTransaction rolls both back,
                // leaving both tables as they were.
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                Logger2.warn("ListMgrImpl", "deleteListFromDatabase(error):" + l.getName() + "," + e.getMessage());
                result = false;
            } finally {
                // endTransaction may itself throw; catching it here lets unlockDatabase below
                // still run.
                try {
                    db.endTransaction();
                } catch (Exception ex) {
                    Logger2.error("ListMgrImpl", " m:deleteListFromDatabase ", ex);
                }
                Logger2.debug("ListMgrImpl", "deleteListFromDatabase finally " + l.getName());
                MusicDatabase.getInstance().unlockDatabase();
            }
            return result;
        } catch (Exception ex) {
            Logger2.warn("ListMgrImpl", " m:deleteListFromDatabase deleteListFromDatabase listName:" + l.getName() + " " + ex.getMessage());
            return false;
        }
    }

    /**
     * Removes length songs starting at startPosition; for example 2 and 3 remove positions 2, 3
     * and 4. The removed songs are read before removeRange so the event can report them. The event
     * is sent only when shouldSubscribeEvent is true, but the list cache is saved either way. A
     * failed removeRange returns false with no save, event or cache write.
     */
    public boolean removeMusicRange(String listName, final int startPosition, final int length, boolean shouldSubscribeEvent) {
        if (!initComplete || TextUtils.isEmpty(listName)
                || startPosition < 0 || length <= 0) {
            return false;
        }

        final MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            Logger2.warn("ListMgrImpl", "deleteMusic(error):list nonexistend");
            return false;
        }

        final List<Music> musics = inner.subList(startPosition, startPosition + length);
        boolean removeResult = inner.removeRange(startPosition, length);
        if (!removeResult) {
            Logger2.warn("ListMgrImpl", "deleteMusic(error):remove error");
            Logger2.warn("ListMgrImpl", "deleteMusic(error):list nonexistend");
            return false;
        }

        Logger2.debug("ListMgrImpl", "deleteMusic(ok)");

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        if (shouldSubscribeEvent) {
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    if (this.listener instanceof PlaylistObserver) {
                        ((PlaylistObserver) this.listener).onMusicsDeleted(listName, musics);
                    }

                    this.listener.onListSynced(listName, musics, null);
                }
            });
        }

        PlaylistCache.getInstance().saveListCache(inner);

        return true;
    }

    /**
     * Removes the given songs by value: one song goes through removeMusic, more through
     * removeMusics. Once the list exists, it saves if needed, sends the deletion event, writes the
     * list cache and returns true, whether or not any given song was in the list.
     */
    @Override
    public boolean deleteMusics(final String listName, final List<Music> musics) {
        if (!initComplete || TextUtils.isEmpty(listName) || musics == null || musics.isEmpty()) {
            return false;
        }
        Logger2.debug("ListMgrImpl", "deleteMusic(start):" + listName + ",music num" + String.valueOf(musics.size()));

        final MusicListInner inner = this.lists.getByName(listName);
        if (inner == null) {
            return false;
        }

        if (musics.size() == 1) {
            inner.removeMusic(musics.get(0));
        } else {
            inner.removeMusics(musics);
        }

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        Logger2.debug("ListMgrImpl", "deleteMusic(ok):" + listName);

        EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
            @Override
            public void onEvent() {
                if (this.listener instanceof PlaylistObserver) {
                    ((PlaylistObserver) this.listener).onMusicsDeleted(listName, musics);
                }

                this.listener.onListSynced(listName, musics, null);
            }
        });

        PlaylistCache.getInstance().saveListCache(inner);

        return true;
    }

    /**
     * Builds clones of the non-null, identifiable songs, each with song id 0 and the current time
     * as creation time. Null or empty input gives null, but input with no usable song gives an
     * empty list. Example: [null, a, b] with b not identifiable gives [clone of a]. If an
     * exception stops the loop, the clones made so far are returned.
     */
    ArrayList<Music> cloneMusics(List<Music> musics) {
        if (musics == null || musics.isEmpty()) {
            return null;
        }

        ArrayList result = new ArrayList<Music>(musics.size());

        try {
            for (Music music : musics) {

                if (music == null) {
                    continue;
                }

                if (!music.isIdentifiable()) {
                    continue;
                }

                music = music.clone();
                music.setSongId(0L);
                music.createTimeString = DateUtils.currentTimeString();
                result.add(music);
            }
        } catch (Exception ex) {
            Logger2.error("ListMgrImpl", " m:getMusicClone ", ex);
        }

        return result;
    }

    /**
     * Return codes: -1 for bad input, a missing list or nothing left to add; -2 when over
     * capacity; otherwise the list size before the songs were added. Favorite and user-created
     * lists are routed to insertMusicWithoutDelete.
     */
    public int insertMusicMovingDuplicates(final String listName, final List<Music> music, boolean shouldSubscribeEvent) {
        if (!initComplete
                || TextUtils.isEmpty(listName)
                || null == music) {
            Logger2.warn("ListMgrImpl", StringUtils.formatString("insertMusic(error): initComplete:%s TextUtils.isEmpty(listName):%s (null == music):%s", initComplete, TextUtils.isEmpty(listName), null == music));
            return -1;
        }

        if (music.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusic(error): music.isEmpty()");
            return -1;
        }

        Logger2.info("ListMgrImpl", "insertMusic(start):" + listName + "," + music.size());

        final MusicListInner l = this.lists.getByName(listName);
        if (null == l) {
            Logger2.warn("ListMgrImpl", "insertMusic(error): null == l list nonexistend");
            return -1;
        }

        //我喜欢的和其他列表分开处理
        if (isUserCreatedList(l)) {
            return this.insertMusicWithoutDelete(listName, music);
        }

        //判断添加数量是否溢出
        if (l.size() + music.size() > l.getType().getCapacity()) {
            // Capacity is checked against the incoming count before duplicates are taken out. With
            // capacity 100, 95 songs in the list and 10 incoming, 8 of them already present, this
            // returns -2 even though the list would grow by only 2.
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListFailed(listName);
                }
            });
            Logger2.warn("ListMgrImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }

        //复制一份，因为下面会改变music内容
        final ArrayList<Music> insertMusic = cloneMusics(music);

        if (insertMusic == null || insertMusic.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusic(error): insertMusic == null ||  insertMusic.isEmpty()");
            return -1;
        }

        //先从列表中移除已有的相同歌曲
        final ArrayList<Music> deleteMusic = new ArrayList<Music>();
        // Every existing entry that matches a clone is removed and collected as deleted. After
        // each removal the search restarts at the same index, because later entries shift down.
        // With the clones appended afterwards, this moves old copies to the end.
        for (int j = 0; j < insertMusic.size(); j++) {
            Music insertM = insertMusic.get(j);

            int delIndex = 0;
            while ((delIndex = l.indexOfMusicFrom(insertM, delIndex)) != -1) {
                deleteMusic.add(l.getMusic(delIndex));
                l.removeAt(delIndex);
            }
        }

        // Lower-cased path hashes of the songs still in the list. They catch a song without id or
        // sign whose path matches an existing one apart from case. If building the set throws, it
        // keeps what was added before the failure.
        final HashSet<Integer> lc = new HashSet<Integer>();
        try {
            for (int s = 0; s < l.size(); s++) {
                Music lm = l.getMusic(s);
                if (lm == null) {
                    continue;
                }

                String mpath = lm.filePath;
                if (mpath == null) {
                    continue;
                }

                lc.add(mpath.toLowerCase().hashCode());
            }
        } catch (Exception e) {
            Logger2.error("ListMgrImpl", " m:insertMusic ", e);
        }

        for (int i = insertMusic.size() - 1; i >= 0; i--) {
            Music insertM = insertMusic.get(i);

            // A cloud song (one with a sign) bound for a non-system list is dropped when its rid
            // is not positive, and otherwise loses its sign. In system lists it stays as given.
            if (insertM.hasSign()) {
                //非系统列表不添加 rid 无效的云盘歌曲
                if (!isSystemList(listName)) {
                    if (insertM.rid <= 0L) {
                        Logger2.info("ListMgrImpl", "云盘歌曲，并且rid < 0 不能添加到非播放列表:" + listName);
                        insertMusic.remove(i);
                        continue;
                    } else {
                        insertM.setSign("", "insertMusic");
                    }
                }
            }

            // A song without id or sign is dropped when the list already holds it or holds a song
            // at the same path, compared without case.
            if (insertM.isNoIdAndSign()) {
                if (l.indexOfMusic(insertM) != -1) {
                    insertMusic.remove(i);
                } else {
                    String mpath = insertM.filePath;
                    if (mpath != null) {
                        if (lc.contains(mpath.toLowerCase().hashCode())) {
                            insertMusic.remove(i);
                        }
                    }
                }
            }
        }

        // Here the result is -1, while insertMusicWithoutDelete returns 0 when every song is
        // filtered out.
        if (insertMusic.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusic(error):  insertMusic.isEmpty()");
            return -1;
        }

        // This size is returned and is also passed to onMusicsInserted as the start position of the
        // new songs.
        final int sizeBefore = l.size();

        l.addMusics(insertMusic, false);

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        Logger2.info("ListMgrImpl", "insertMusic(ok):insert num" + insertMusic.size() + ",delete num" + deleteMusic.size());

        // The event reports the moved-out old copies as deletions and the clones as insertions.
        if (shouldSubscribeEvent) {
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    if (this.listener instanceof PlaylistObserver) {
                        ((PlaylistObserver) this.listener).onMusicsInserted(listName, insertMusic, sizeBefore);
                    }

                    this.listener.onListSynced(listName, deleteMusic, insertMusic);
                }
            });
        }

        PlaylistCache.getInstance().saveListCache(l);

        // Example: a list of 10 that holds 2 of 3 incoming songs loses those 2, so sizeBefore is
        // 8. If no clone is dropped, all 3 are appended at positions 8 to 10 and 8 is returned.
        return sizeBefore;
    }

    /**
     * Appends clones and leaves every existing entry where it is; a clone already in the list is
     * dropped rather than moved. It returns -1 on bad input or a missing list, -2 over capacity, 0
     * when every song is dropped, and otherwise the size before appending, which is also 0 for an
     * empty list. The event is always sent, with sizeBefore as the start position.
     */
    public int insertMusicWithoutDelete(final String listName, final List<Music> music) {
        if (!initComplete
                || TextUtils.isEmpty(listName)
                || null == music) {
            Logger2.warn("ListMgrImpl", StringUtils.formatString("insertMusicWithoutDelete(error): initComplete:%s TextUtils.isEmpty(listName):%s (null == music):%s", initComplete, TextUtils.isEmpty(listName), null == music));
            return -1;
        }

        if (music.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusicWithoutDelete(error): music.isEmpty()");
            return -1;
        }

        Logger2.info("ListMgrImpl", "insertMusicWithoutDelete(start):" + listName + "," + music.size());

        final MusicListInner l = this.lists.getByName(listName);
        if (null == l) {
            Logger2.warn("ListMgrImpl", "insertMusicWithoutDelete(error): null == l list nonexistend");
            return -1;
        }

        //判断是否溢出
        if (l.size() + music.size() > l.getType().getCapacity()) {
            // As in insertMusicMovingDuplicates, songs later dropped as duplicates still count
            // toward capacity.
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListFailed(listName);
                }
            });
            Logger2.warn("ListMgrImpl", "insertMusicWithoutDelete: insertOverflow " + listName);
            return -2;
        }

        final ArrayList<Music> insertMusic = cloneMusics(music);

        if (insertMusic == null || insertMusic.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusicWithoutDelete(error): insertMusic == null || insertMusic.isEmpty()");
            return -1;
        }

        final HashSet<Integer> lc = new HashSet<Integer>();

        try {
            for (int s = 0; s < l.size(); s++) {
                Music lm = l.getMusic(s);
                if (lm == null) {
                    continue;
                }

                String mpath = lm.filePath;
                if (mpath == null) {
                    continue;
                }

                lc.add(mpath.toLowerCase().hashCode());
            }
        } catch (Exception e) {
            Logger2.error("ListMgrImpl", " m:insertMusicWithoutDelete ", e);
        }

        for (int i = insertMusic.size() - 1; i >= 0; i--) {
            Music insertM = insertMusic.get(i);

            if (insertM.hasSign()) {
                //非系统列表不添加 rid 无效的云盘歌曲
                if (!isSystemList(listName)) {
                    if (insertM.rid <= 0L) {
                        Logger2.info("ListMgrImpl", "云盘歌曲，并且rid < 0 不能添加到非播放列表:" + listName);
                        insertMusic.remove(i);
                        continue;
                    } else {
                        insertM.setSign("", "insertMusicWithoutDelete");
                    }
                }
            }

            // Any clone the list already holds is dropped whatever its ids. The path check applies
            // only to songs without id or sign.
            if (l.indexOfMusic(insertM) != -1) {
                insertMusic.remove(i);
            } else if (insertM.isNoIdAndSign()) {
                String mpath = insertM.filePath;
                if (mpath != null) {
                    if (lc.contains(mpath.toLowerCase().hashCode())) {
                        insertMusic.remove(i);
                    }
                }
            }
        }

        if (insertMusic.isEmpty()) {
            Logger2.info("ListMgrImpl", "insertMusicWithoutDelete: all music already exist, skip");
            return 0;
        }

        int sizeBefore = l.size();

        l.addMusics(insertMusic, false);

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        Logger2.info("ListMgrImpl", "insertMusicWithoutDelete(ok):insert num" + insertMusic.size());
        final int sizeBefore2 = sizeBefore;
        EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
            @Override
            public void onEvent() {
                if (this.listener instanceof PlaylistObserver) {
                    ((PlaylistObserver) this.listener).onMusicsInserted(listName, insertMusic, sizeBefore2);
                }

                this.listener.onListSynced(listName, null, insertMusic);
            }
        });

        PlaylistCache.getInstance().saveListCache(l);

        return sizeBefore;
    }


    /**
     * Collects every entry that matches any given song, all occurrences included, and removes them
     * through deleteMusics. Returns the count removed, or 0. A song given twice collects its
     * entries twice, and the returned count includes both.
     */
    @Override
    public int removeMusics(String listName, List<Music> music) {
        if (!initComplete || TextUtils.isEmpty(listName) || music == null || music.isEmpty())
            return 0;

        MusicListInner inner = lists.getByName(listName);
        if (inner == null)
            return 0;

        ArrayList<Music> musics = new ArrayList<Music>(music.size());
        for (Music tmp : music) {
            int pos = 0;
            // After each match the search moves one past it, so every occurrence is collected. The
            // collected entries are the list's own objects, which deleteMusics then removes by
            // value.
            while ((pos = inner.indexOfMusicFrom(tmp, pos)) >= 0) {
                musics.add(inner.getMusic(pos));
                pos += 1;
            }
        }

        if (musics.isEmpty())
            return 0;

        if (deleteMusics(listName, musics))
            return musics.size();

        return 0;
    }

    /**
     * Inserts clones at pos, which may range from 0 to the list size; the size itself appends.
     * Cloud songs follow the same sign and rid rule as the other inserts, and a clone already in
     * the list is dropped without moving the existing copy. It returns the number inserted; -1 on
     * bad input, a bad pos or a false addAll; -2 over capacity. Example: with 5 songs, pos 5
     * appends and pos 6 returns -1.
     */
    @Override
    public int insertMusics(final String listName, final List<Music> music, final int pos) {
        if (!initComplete
                || TextUtils.isEmpty(listName)
                || music == null
                || pos < 0) {
            Logger2.warn("ListMgrImpl", StringUtils.formatString("insertMusic(error): initComplete:%s TextUtils.isEmpty(listName):%s music:%s position:%s", initComplete, TextUtils.isEmpty(listName), null == music, pos));
            return -1;
        }

        final MusicListInner l = this.lists.getByName(listName);
        if (null == l || pos > l.size()) {
            Logger2.warn("ListMgrImpl", StringUtils.formatString("insertMusic(error): l:%s ", l));
            return -1;
        }

        if (music.isEmpty()) {
            Logger2.warn("ListMgrImpl", "insertMusic(error): music.isEmpty() ");
            return -1;
        }

        //判断添加数量是否溢出
        if (l.size() + music.size() > l.getType().getCapacity()) {
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListFailed(listName);
                }
            });
            Logger2.info("ListMgrImpl", "insertMusic: insertOverflow " + listName);
            return -2;
        }

        Logger2.debug("ListMgrImpl", "insertMusic(start):" + listName + "," + music.size() + ", " + pos);

        final ArrayList<Music> insertMusic = cloneMusics(music);
        if (insertMusic == null) {
            Logger2.warn("ListMgrImpl", "insertMusic(error): insertMusic is null ");
            return -1;
        }

        for (int i = insertMusic.size() - 1; i >= 0; i--) {
            Music insertM = insertMusic.get(i);

            if (insertM.hasSign()) {
                //非系统列表不添加 rid 无效的云盘歌曲
                if (!isSystemList(listName)) {
                    if (insertM.rid <= 0L) {
                        Logger2.info("ListMgrImpl", "云盘歌曲，并且rid < 0 不能添加到非播放列表:" + listName);
                        insertMusic.remove(i);
                        continue;
                    } else {
                        insertM.setSign("", "insertMusic2");
                    }
                }
            }

            if (-1 != l.indexOfMusic(insertM)) {
                insertMusic.remove(i);
            }

        }

        Logger2.debug("ListMgrImpl", "insertMusic(ok):insert num " + insertMusic.size());

        boolean result = l.addAll(pos, insertMusic);

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        // The event goes out whenever the method gets this far, even if filtering left nothing to
        // insert. onMusicsInserted receives pos as the start.
        EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
            @Override
            public void onEvent() {
                if (this.listener instanceof PlaylistObserver) {
                    ((PlaylistObserver) this.listener).onMusicsInserted(listName, insertMusic, pos);
                }

                this.listener.onListSynced(listName, null, insertMusic);
            }
        });

        PlaylistCache.getInstance().saveListCache(l);

        return result ? insertMusic.size() : -1;
    }

    /** Adds the song at the end of the named list (an earlier copy moves there), as moveMusic. */
    @Override
    public int addMusic(String listName, Music music) {
        return moveMusic(listName, music);
    }

    /**
     * Single-song form of insertMusics. The list name is checked there.
     */
    @Override
    public int insertMusic(String listName, Music music, int pos) {
        if (music == null || pos < 0) {
            Logger2.warn("ListMgrImpl", "insertMusic: null");
            return -1;
        }

        Logger2.info("ListMgrImpl", "insertMusic(start):one music," + listName + "," + music.rid);

        ArrayList musics = new ArrayList(1);
        musics.add(music);
        return this.insertMusics(listName, musics, pos);
    }

    @Override
    public int appendMusics(String listName, List<Music> musics) {
        return insertMusicMovingDuplicates(listName, musics, true);
    }

    /**
     * Removes every occurrence of the song through removeMusics and returns how many entries went.
     */
    @Override
    public int removeMusic(String listName, Music music) {
        ArrayList musics = new ArrayList(1);
        musics.add(music);
        return this.removeMusics(listName, musics);
    }

    /**
     * Single-song form of appendMusics. Existing copies are moved to the end.
     */
    @Override
    public int moveMusic(String listName, Music music) {
        if (music == null) {
            Logger2.warn("ListMgrImpl", "insertMusic: null");
            return -1;
        }

        Logger2.info("ListMgrImpl", "insertMusic(start):one music," + listName + "," + music.rid);

        ArrayList musics = new ArrayList(1);
        musics.add(music);
        return this.appendMusics(listName, musics);
    }

    /**
     * Returns -1 for an empty name, a null song, a missing or empty list, or before initComplete,
     * since getMusicListByName returns null then. Otherwise it returns the list's own indexOfMusic
     * result.
     */
    public int getIndexOfMusic(String listName, Music music) {
        if (TextUtils.isEmpty(listName) || music == null) {
            return -1;
        }
        MusicList l = this.getMusicListByName(listName);
        if (l == null || l.size() <= 0) {
            return -1;
        }

        return l.indexOfMusic(music);
    }

    /**
     * Goes straight to deleteMusics, so what is removed is whatever removeMusic on the list does
     * for one song. removeMusic, by contrast, first collects every occurrence.
     */
    @Override
    public boolean deleteMusic(String listName, Music music) {
        ArrayList<Music> musics = new ArrayList<Music>(1);
        musics.add(music);

        return deleteMusics(listName, musics);
    }

    @Override
    public boolean removeMusicRange(String listName, int from, int length) {
        return this.removeMusicRange(listName, from, length, true);
    }

    /**
     * Checks run in this order and the first failure wins: empty, too long, illegal characters,
     * name taken by a list, display name taken by a non-radio list, reserved name.
     */
    @NonNull
    public IListMgr.NameErrorType validateListName(String name) {
        if (TextUtils.isEmpty(name))
            return IListMgr.NameErrorType.EMPTY;

        try {
            // Length is counted in GBK bytes after every "_fordelete" is removed, so a
            // delete-cache name gets the same budget as the list it copies. A Chinese character
            // takes two bytes and an ASCII one takes one, so 200 Chinese characters pass and 201
            // fail.
            if (name.replace("_fordelete", "").getBytes("GBK").length > 400) {
                return IListMgr.NameErrorType.TOO_LONG;
            }
        } catch (Exception e) {
            Logger2.warn("ListMgrImpl", " m:vaildListName " + e.getMessage());
            // An encoding failure reports ILLEGAL_CHAR rather than TOO_LONG.
            return IListMgr.NameErrorType.ILLEGAL_CHAR;
        }

        if (!isLegalListName(name))
            return IListMgr.NameErrorType.ILLEGAL_CHAR;

        // getMusicListByName returns null before initComplete, so until then only the display-name
        // loop below catches taken names.
        if (getMusicListByName(name) != null)
            return IListMgr.NameErrorType.EXISTS_NAME;

        //检查与已有列表的显示名是否冲突
        for (MusicList list : lists.getAllLists()) {
            if (list.getType() != ListType.LIST_RADIO && list.getListName().equals(name)) {
                return IListMgr.NameErrorType.EXISTS_NAME;
            }
        }

        String[] names = reservedNames;

        for (String text : names) {
            if (name.equals(text)) {
                return NameErrorType.EXISTS_NAME;
            }
        }

        return IListMgr.NameErrorType.OK;
    }

    /**
     * Rejects null or empty names, names that hold ';', CR or LF, and names with leading or
     * trailing characters that trim removes, such as " mix".
     */
    public boolean isLegalListName(String listName) {
        if (TextUtils.isEmpty(listName)) {
            return false;
        }

        for (int i = 0; i < 3; i++) {
            int codePointAt = listName.indexOf(";\r\n".codePointAt(i));
            if (codePointAt != -1) {
                return false;
            }
        }

        return listName.equals(listName.trim());
    }

    /**
     * Makes the list follow the given songs. A cursor j walks the current songs. A matching song
     * is kept; a song with rid <= 0 is stepped over and kept; any other song is overwritten by the
     * incoming one. Incoming songs past the old end are appended, then the old tail from j on is
     * removed. Not gated by initComplete. Example: current [A, B, C] and incoming [A, D] keep A,
     * overwrite B with D and remove C, so deletes is [B, C] and inserts is [D].
     */
    @Override
    public void replaceMusics(final List<Music> musics, final MusicListInner inner, boolean silent) {
        if (inner == null || TextUtils.isEmpty(inner.getName()) || musics == null || musics.isEmpty()) {
            return;
        }

        final List<Music> deletes = new ArrayList<>();
        final List<Music> inserts = new ArrayList<>();

        // Maps rid to the current song, the last one winning for a repeated rid. It is filled
        // before any change, so a replacement can take the old song's resources and creation time.
        final LongSparseArray<Music> tmpMusic = new LongSparseArray<>();

        final List<Music> curMusics = inner.getMusics();
        for (Music music : curMusics) {
            tmpMusic.put(music.rid, music);
        }

        // Fixed before the loop. Appended songs lie past it, so the cursor reaching oldSize means
        // appending.
        final int oldSize = curMusics.size();
        int i = 0, j = 0;
        for (i = 0; i < musics.size(); i++) {
            Music addMusic = musics.get(i);

            //找到一首对应的音乐，然后进行一对一替换
            while (addMusic != null) {
                // Past the old end the song is appended; addMusic gets true only when the call is
                // not silent.
                if (j >= oldSize) {
                    if (silent) {
                        inner.addMusic(addMusic, false);
                    } else {
                        inner.addMusic(addMusic, true);
                    }
                    inserts.add(addMusic);
                    j++;
                    break;
                }

                Music tmp = inner.getMusic(j);
                if (tmp.isSameSong(addMusic)) {
                    j++;
                    break;
                } else {
                    // The same incoming song is then compared with the next current song.
                    if (tmp.rid <= 0) {
                        j++;
                        continue;
                    } else {
                        deletes.add(tmp);
                        inserts.add(addMusic);

                        //记录资源
                        Music cachedMusic = tmpMusic.get(addMusic.rid);
                        // The incoming song takes the resources and creation time of a current
                        // song with the same rid, wherever that song sat. A new rid gets the
                        // current time.
                        if (cachedMusic != null) {
                            addMusic.setResources(cachedMusic.getResources());
                            addMusic.createTimeString = cachedMusic.createTimeString;
                        } else {
                            addMusic.createTimeString = DateUtils.currentTimeString();
                        }

                        inner.setMusic(j, addMusic);
                        j++;
                        break;
                    }
                }
            }
        }

        // Tail removals are inserted at this index. The tail loop runs backwards, so they end up
        // in list order after the overwritten songs.
        final int deleteSize = deletes.size();

        //把不对应的部分删除
        if (j < oldSize) {
            for (int k = oldSize - 1; k >= j && k >= 0; k--) {
                Music tmp = inner.getMusic(k);
                // The song now playing and songs without id or sign are kept even when they lie in
                // the tail.
                if (PlayerManager.getInstance().getCurrentMusic() != tmp) {
                    if (!tmp.isNoIdAndSign()) {
                        inner.removeAt(k);
                        deletes.add(deleteSize, tmp);
                    }
                }
            }
        }

        inner.refresh();

        ErrorLogger.log("ListMgrImpl", "listName:" + inner.getListName() + " replaceMusic(ok):delete " + deletes.size() + ", insert " + inserts.size());

        // Only a non-silent call notifies listeners and saves. onMusicsInserted always gets 0 as
        // the position.
        if (!silent) {
            EventBus.getInstance().subscribe(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    if (this.listener instanceof PlaylistObserver) {
                        if (!deletes.isEmpty()) {
                            ((PlaylistObserver) this.listener).onMusicsDeleted(inner.getName(), deletes);
                        }

                        if (!inserts.isEmpty()) {
                            ((PlaylistObserver) this.listener).onMusicsInserted(inner.getName(), inserts, 0);
                        }
                    }

                    this.listener.onListSynced(inner.getName(), deletes, inserts);
                }
            });

            saveLists(false);
        }
    }

    @Override
    public Collection<MusicList> getMusicListsByType(ListType type) {
        return this.lists.getListsByType(type);
    }

    /**
     * Refuses missing lists and singleton types. The list leaves the store first, then its
     * database rows are deleted, then deleteCacheList runs. Once past the checks it returns true;
     * notify only decides whether the event is sent.
     */
    @Override
    public boolean deleteList(String listName, boolean notify) {
        if (!initComplete || TextUtils.isEmpty(listName)) {
            return false;
        }

        Logger2.info("ListMgrImpl", "deleteList(start):" + listName);
        final MusicListInner inner = this.lists.getByName(listName);
        if (null == inner || ListType.SINGLETON_TYPES.contains(inner.getType())) {
            if (null == inner) {
                Logger2.warn("ListMgrImpl", "deleteList(error):list nonexistent" + listName);
            } else {
                Logger2.warn("ListMgrImpl", "deleteList(error):list " + listName + " cannot delete");
            }

            return false;
        }

        this.lists.removeByName(listName);
        this.deleteListFromDatabase(inner);
        this.deleteCacheList(inner);
        Logger2.info("ListMgrImpl", "deleteList(ok):" + listName);

        if (notify) {
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    if (this.listener instanceof PlaylistObserver) {
                        ((PlaylistObserver) this.listener).onMusicListChanged(inner);
                    }

                    this.listener.onListDeleted(inner.getName());
                }
            });
        }

        return true;
    }

    /**
     * Returns null before initComplete. Otherwise it returns favorite lists in store order, then
     * user-created lists sorted by listOrder; other types are left out. For a singleton type the
     * inner loop stops at the first match, but the favorite branch never breaks.
     */
    @Override
    @Nullable
    public List<MusicList> getAllMusicLists() {
        if (!initComplete) {
            return null;
        }

        final List<MusicList> result = new ArrayList<>();
        final List<MusicList> canSortList = new ArrayList<>();
        final List<MusicListInner> lists = this.lists.getAllLists();

        for (ListType type : userListTypes) {
            for (MusicList l : lists) {
                if (l.getType() == ListType.LIST_MY_FAVORITE && type == ListType.LIST_MY_FAVORITE) {
                    result.add(l);
                } else if (l.getType() == type) {
                    canSortList.add(l);

                    if (ListType.SINGLETON_TYPES.contains(type)) {
                        break;
                    }
                }
            }
        }

        Collections.sort(canSortList, listOrder);
        result.addAll(canSortList);

        return result;
    }

    /**
     * Only singleton types have a default list; other types, and calls before initComplete, give
     * null.
     */
    @Override
    @Nullable
    public MusicList getDefaultMusicList(ListType listType) {
        if (!initComplete) {
            return null;
        }

        if (ListType.SINGLETON_TYPES.contains(listType)) {
            return this.lists.getSingletonList(listType);
        }

        return null;
    }

    /**
     * Ids of 0 or less, and calls before initComplete, give null.
     */
    @Override
    @Nullable
    public MusicList getMusicListById(long id) {
        if (!initComplete || id <= 0) {
            return null;
        }
        return this.lists.getById(id);
    }

    /**
     * Records the load start time, attaches the app and login observers, starts a forced load for
     * uid 0 and initializes the idle cloud manager. It then creates and starts the save timer on
     * the main thread with 10000. Until that first load completes, gated calls fail.
     */
    @Override
    public void init() {
        FirstPlayTimeUtils.setListLoadStart(SystemClock.elapsedRealtime());
        //APP退出，自动保存数据
        EventBus.getInstance().attach(EventKind.OBSERVER_APP, exitObserver);
        EventBus.getInstance().attach(EventKind.OBSERVER_USERINFO, userObserver);

        Logger2.info("IListMgr", "init invoked");
        loadUserLists(0, true);
        IdleCloudManager.INSTANCE.init();

        MainThreadUtils.runOnMainThread(new kotlin.jvm.functions.Function0<kotlin.Unit>() {

            @Override
            public kotlin.Unit invoke() {
                PlaylistManager.this.saveTimer = new LoopTimer(new LoopTimer.TimerListener() {
                    @Override
                    public void onTimer(LoopTimer loopTimer) {
                        PlaylistManager.this.saveLists(false);
                    }
                });
                PlaylistManager.this.saveTimer.start(10000);
                return null;
            }
        });
    }

    /**
     * Detaches both observers and stops the save timer. The store, initComplete and the user
     * fields keep their values.
     */
    @Override
    public void release() {
        Logger2.info("ListMgrImpl", "release");
        EventBus.getInstance().detach(EventKind.OBSERVER_APP, exitObserver);
        EventBus.getInstance().detach(EventKind.OBSERVER_USERINFO, userObserver);
        if (saveTimer != null) {
            saveTimer.stop();
        }
    }

    /**
     * Creates an empty list of the given type. It returns null before initComplete, for a name
     * that fails validateListName, for LIST_ERROR_TYPE, or when the type is a singleton that
     * already exists. A false from addList is only logged: the list is still announced, bound to
     * the current user and returned.
     */
    @Override
    public MusicList insertList(ListType type, String listName) {
        final MusicListInner l;
        if (!initComplete || TextUtils.isEmpty(listName)) {
            return null;
        }

        if (IListMgr.NameErrorType.OK != this.validateListName(listName)) {
            return null;
        }

        if (type == ListType.LIST_ERROR_TYPE) {
            return null;
        }

        Logger2.info("ListMgrImpl", "insertList(start):" + type.getListName() + "," + listName);
        if (ListType.SINGLETON_TYPES.contains(type) && lists.getSingletonList(type) != null) {
            Logger2.warn("ListMgrImpl", "insertList(error):already exist");
            return null;
        }

        l = new MusicListInner(type, listName);

        if (!lists.addList(l)) {
            Logger2.warn("ListMgrImpl", "insertList(error):name conflict");
        }

        EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
            @Override
            public void onEvent() {
                this.listener.onListCreated(listName);
            }
        });

        l.bindUser(currentUid, userTag);

        if (shouldSaveImmediately(listName)) {
            saveLists(false);
        }

        Logger2.info("ListMgrImpl", "insertList(ok):" + l.getName());

        return l;
    }

    /**
     * Adds a ready-made list. Only LIST_USER_CREATE lists whose names pass validateListName are
     * accepted, and false comes back otherwise or before initComplete. A false from addList is
     * only logged, and true is still returned.
     */
    @Override
    public boolean insertList(MusicListInner inner, boolean notify) {
        if (!initComplete
                || TextUtils.isEmpty(inner.getName())
                || IListMgr.NameErrorType.OK != this.validateListName(inner.getName())
                || ListType.LIST_USER_CREATE != inner.getType()) {
            return false;
        }

        if (!this.lists.addList(inner)) {
            Logger2.warn("ListMgrImpl", "insertList(error):name conflict");
        }

        if (notify) {
            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListCreated(inner.getName());
                }
            });
        }

        inner.bindUser(currentUid, userTag);

        if (shouldSaveImmediately(inner.getName())) {
            saveLists(false);
        }

        Logger2.info("ListMgrImpl", "insertListinner(ok):" + inner.getName());

        return true;
    }

    /**
     * Only user-created lists can be renamed. The new name must pass validateListName, which also
     * rejects a name in use, so renaming a list to its own name returns false. Name and title
     * change before renameKey moves the store key, so later lookups by the new name find the list.
     */
    @Override
    public boolean renameList(String oldName, String newName) {
        if (!initComplete || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            Logger2.warn("ListMgrImpl", "changeListName: check error ");
            return false;
        }

        final MusicListInner inner = this.lists.getByName(oldName);
        if (null == inner || inner.getType() != ListType.LIST_USER_CREATE) {
            Logger2.warn("ListMgrImpl", "changeListName: check error " + oldName);
            return false;
        }

        Logger2.info("ListMgrImpl", "changeListName(start):" + oldName + "," + newName);

        if (NameErrorType.OK != this.validateListName(newName)) {
            Logger2.warn("ListMgrImpl", "changeListName(error):" + oldName + "," + newName);
            return false;
        }

        //检查新名字有没有被使用
        MusicListInner nameInner = this.lists.getByName(newName);

        if (nameInner == null) {
            inner.setName(newName);
            inner.setTitle(newName);

            this.lists.renameKey(oldName, newName);

            Logger2.info("ListMgrImpl", "changeListName(ok):" + newName);

            EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
                @Override
                public void onEvent() {
                    this.listener.onListRenamed(newName, oldName);
                }
            });

            PlaylistCache.getInstance().saveListCache(inner);

            inner.bindUser(currentUid, userTag);

            return true;
        } else {
            if (nameInner != null) {
                Logger2.warn("ListMgrImpl", "changeListName(error):name exist");
            }

            return false;
        }
    }

    @Override
    public boolean removeAllMusic(String listName) {
        return this.removeAllMusic(listName, true);
    }

    @Override
    public boolean deleteList(String name) {
        return this.deleteList(name, true);
    }

    /**
     * Returns a new ArrayList, so adding or removing there leaves the store as it is. Not gated by
     * initComplete.
     */
    @Override
    @NonNull
    public Collection<MusicList> getMusicLists() {
        MusicListStore mlist = this.lists;
        return new ArrayList<>(mlist.getAllLists());
    }

    @Override
    public boolean insertList(MusicListInner inner) {
        return this.insertList(inner, true);
    }

    /**
     * An empty or missing list returns false. Otherwise the whole range from 0 is removed through
     * removeMusicRange.
     */
    public boolean removeAllMusic(String listName, boolean shouldSubscribeEvent) {

        if (!initComplete || TextUtils.isEmpty(listName)) {
            return false;
        }
        Logger2.debug("ListMgrImpl", "deleteMusic(start):" + listName);

        MusicList l = this.lists.getByName(listName);

        if (null == l || l.size() <= 0) {
            Logger2.warn("ListMgrImpl", "deleteMusic(error):nonexistent " + listName);
            return false;
        }

        return removeMusicRange(listName, 0, l.size(), shouldSubscribeEvent);
    }

    @Override
    @Nullable
    public MusicList getMusicListByName(String name) {
        if (!initComplete || TextUtils.isEmpty(name)) {
            return null;
        }
        return this.lists.getByName(name);
    }

    /**
     * Tries name as given, then name1, name2 and so on up to name9999, with ';', CR and LF in each
     * suffixed form replaced by 'a'. If name9999 is also taken, it appends two random numbers from
     * 0 to 9999 until the result is free. Example: with "Mix" and "Mix1" taken, "Mix2" is
     * returned.
     */
    @Override
    public String getUniqueListName(String name) {
        int i = 1;
        String uniqueName = name;
        while (this.hasList(uniqueName) && i < 10000) {
            uniqueName = replaceChars(name + i);
            ++i;
        }
        if (i < 10000) {
            return uniqueName;
        }

        do {
            uniqueName = name + (int) (Math.random() * 10000) + (int) (Math.random() * 10000);
        } while (this.hasList(uniqueName));
        return uniqueName;
    }

    /**
     * Asks the store directly, so unlike getMusicListByName it also answers before initComplete.
     */
    private boolean hasList(String listName) {
        return lists.hasName(listName);
    }

    /**
     * Deletes every list of a non-singleton type. It returns false before initComplete or for a
     * singleton type, and true with no event when nothing matched. Each removed list has its
     * database rows deleted and goes through deleteCacheList, as in deleteList. Then one event
     * reports every removed list.
     */
    @Override
    public boolean deleteListsByType(ListType type) {
        if (!initComplete || ListType.SINGLETON_TYPES.contains(type)) {
            return false;
        }

        Logger2.info("ListMgrImpl", "deleteList(start):" + type.getListName());
        final Collection<MusicList> removed = this.lists.detachListsByType(type);
        if (removed == null || removed.isEmpty()) {
            return true;
        }

        this.lists.removeListsByType(type);

        for (MusicList list : removed) {
            this.deleteListFromDatabase((MusicListInner) list);
            this.deleteCacheList((MusicListInner) list);

        }

        Logger2.info("ListMgrImpl", "deleteList(ok):" + removed.size());
        EventBus.getInstance().subscribeTyped(EventKind.OBSERVER_LIST, new EventBus.TypedCallback<ListObserver>() {
            @Override
            public void onEvent() {
                Iterator iterator = removed.iterator();

                while (iterator.hasNext()) {
                    MusicList list = (MusicListInner) iterator.next();
                    if (this.listener instanceof PlaylistObserver) {
                        ((PlaylistObserver) this.listener).onMusicListChanged(list);
                    }

                    this.listener.onListDeleted(list.getName());
                }

            }
        });
        return removed.size() > 0;
    }

    /**
     * Posts one callback that persists every list in the store, using currentUid and userTag as
     * they are when the callback runs, not when it is posted. An exception is logged and ends that
     * pass, so lists after the failing one wait for the next save. The true result comes back as
     * soon as the callback is posted.
     */
    private boolean saveLists(boolean force) {
        EventBus.getInstance().post(new EventBus.Callback() {
            @Override
            public void onEvent() {
                try {
                    for (MusicListInner lst : PlaylistManager.this.lists) {
                        lst.persist(PlaylistManager.this.currentUid, PlaylistManager.this.userTag);

                    }
                } catch (Exception e) {
                    Logger2.error("IListMgr", "save fail: ", e);
                }
            }
        });
        return true;
    }

    /**
     * Uid of the loaded user's lists: 0 before the first matching load and when signed out.
     */
    public long getCurrentUid() {
        return currentUid;
    }

    @Override
    public boolean isLoaded() {
        return this.initComplete;
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

}
