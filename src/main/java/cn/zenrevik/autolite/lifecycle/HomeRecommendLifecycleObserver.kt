/*
 * Keeps three counts (recently played, user-created lists, local songs) in step with list, user,
 * item and cloud events, and pushes each one to a single CountListener. onCreate registers a
 * lazily built set of observers, and onDestroy unregisters that same set and drops any pending
 * history task, so the two calls must be paired. onStart recomputes every count; after that, each
 * event refreshes the primary cache and recounts only what it affects. History counts pass through
 * a 300 ms main-thread debounce and an asynchronous recently-played load, while the order and
 * local counts are read synchronously from the list manager.
 */
package cn.zenrevik.autolite.lifecycle

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.config2.AppConfigHolder
import listener.QukuItemListener
import app.listener2.NoOpUserListener
import app.manager.ReleaseRegistry
import app.model.ResponseResult
import app.observer.NetworkListener as CloudListener
import app.observer.ListObserver
import app.observer.OperationListener as UserOperationListener
import player.PlayerManager
import x.ThemeColors
import app.ui.util.ObservableUtils
import app.user.UserInfoHelper
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType
import events.EventKind
import events.Listener
import logging.Logger2

class HomeRecommendLifecycleObserver : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "HomeRecommendLifecycleObserver"
    }

    interface CountListener {
        fun updateHistoryCount(historyCount: Int)
        fun updateMyOrderCount(myOrderCount: Int)
        fun updateLocalSongCount(count: Int)
    }

    /**
     * Receives all counts; while it is null the refresh methods return early, and a count computed
     * later is dropped if the listener has been cleared by then.
     */
    var listener: CountListener? = null
    /**
     * Holds the history task currently queued on handler so that a newer request or onDestroy can
     * cancel it; it is reset to null when the task runs.
     */
    private var pendingUpdateTask: Runnable? = null
    /**
     * Posts to the main looper, so debounced updates run on the main thread whichever thread
     * raised the event.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Built once and reused, so unregisterObservables in onDestroy receives the very same observer
     * instances that onCreate registered; because it is lazy, it can name observers declared below
     * it.
     */
    private val observables by lazy {
        listOf(
            EventKind.LIST to listObserver,
            EventKind.USER_INFO to userInfoMgrObserver,
            ThemeColors.instance.getToken1() to collectObserver,
            if (BuildConfig.isCommentEnabled()) {
                // The cloud observer is registered under one of two keys chosen by
                // BuildConfig.isCommentEnabled, never under both.
                EventKind.CLOUD_PRIMARY to cloudObserver
            } else {
                EventKind.CLOUD_SECONDARY to cloudObserver
            }
        )
    }

    private val cloudObserver: CloudListener by lazy {
        object : CloudListener {
            /**
             * On a network change the primary cache lists and the user-created list count are
             * refreshed; the history and local counts are left alone.
             */
            override fun onNetworkChanged(isConnected: Boolean) {
                ReleaseRegistry.getPrimaryCache().refreshLists()
                refreshMyOrderCount()
            }

            override fun onRefresh() {
                //ignore
            }
        }
    }

    private val listObserver: Listener by lazy {
        object : ListObserver {
            override fun onListLoaded() {}

            override fun onListCreated(listName: String) {
                Logger2.info(TAG, "IListObserver_insertList listName->$listName")
                // Only the favorite and recently-played lists matter here; any other list name is
                // ignored.
                when {
                    listName == ListType.LIST_MY_FAVORITE.listName -> {
                        ReleaseRegistry.getPrimaryCache().refreshFavoriteList()
                    }

                    listName == ListType.LIST_RECENTLY_PLAY.listName -> {
                        scheduleHistoryCountUpdate()
                    }
                }
            }

            override fun onListDeleted(listName: String) {
                Logger2.info(TAG, "IListObserver_deleteList listName->$listName")
                when {
                    listName == ListType.LIST_MY_FAVORITE.listName -> {
                        ReleaseRegistry.getPrimaryCache().refreshFavoriteList()
                    }

                    listName == ListType.LIST_RECENTLY_PLAY.listName -> {
                        scheduleHistoryCountUpdate()
                    }
                }
            }

            override fun onListRenamed(oldName: String, newName: String) {
                //ignore
            }

            /**
             * A clear affects everything, so the cache is reloaded and both the history and order
             * counts are recomputed.
             */
            override fun onListCleared() {
                ReleaseRegistry.getPrimaryCache().refreshLists()
                scheduleHistoryCountUpdate()
                refreshMyOrderCount()
            }

            override fun onListFailed(listName: String) {
                //ignore
            }

            override fun onListSynced(listName: String, oldDatas: List<Music>?, currentDatas: List<Music>?) {
                Logger2.info(TAG, "IListObserver_updateMusic listName->$listName")
                when {
                    listName == ListType.LIST_MY_FAVORITE.listName -> ReleaseRegistry.getPrimaryCache().refreshFavoriteList()
                    listName == ListType.LIST_RECENTLY_PLAY.listName -> scheduleHistoryCountUpdate()
                    // These branches mirror refreshLocalSongCount: download.unfinish always
                    // triggers a recount, while local.all or download.finish triggers one only
                    // when it is the primary list for the current isLocalAllEnabled setting.
                    listName == "download.unfinish" -> refreshLocalSongCount()
                    listName == "local.all"  && AppConfigHolder.impl.isLocalAllEnabled -> refreshLocalSongCount()
                    listName == "download.finish" && !AppConfigHolder.impl.isLocalAllEnabled ->refreshLocalSongCount()
                }
            }

            override fun onListEmpty() {
                //ignore
            }
        }
    }

    private val collectObserver: QukuItemListener by lazy {
        object : QukuItemListener {
            override fun onItemChanged(item: BaseQukuItem, isFavorite: Boolean) {
                ReleaseRegistry.getPrimaryCache().refreshLists()
            }
        }
    }

    private val userInfoMgrObserver: UserOperationListener by lazy {
        object : NoOpUserListener() {
            override fun onLogout(
                success: Boolean,
                operation: String,
                message: Int
            ) {
                // Logout clears the cache lists instead of refreshing them; the counts then go
                // through the same login check, which reports 0 when isLoginPending is false.
                ReleaseRegistry.getPrimaryCache().clearLists()
                scheduleHistoryCountUpdate()
                refreshMyOrderCount()
                Logger2.info(TAG, "IUserInfoMgrObserver_OnLogout")
            }

            override fun onLogin(success: Boolean, operation: String, message: String?) {
                ReleaseRegistry.getPrimaryCache().refreshLists()
                scheduleHistoryCountUpdate()
                refreshMyOrderCount()
            }
        }
    }

    // Debounced: a new request cancels the pending one and waits 300 ms again
    private fun scheduleHistoryCountUpdate() {
        // The old task is removed before the login check, so even an immediate 0 cancels a queued
        // load that could otherwise overwrite it.
        pendingUpdateTask?.let { handler.removeCallbacks(it) }
        if (!UserInfoHelper.isLoginPending()) {
            listener?.updateHistoryCount(0)
            return
        }
        val task = Runnable { updateHistoryCount() }
        pendingUpdateTask = task
        handler.postDelayed(task, 300L)
    }

    /**
     * Clears pendingUpdateTask first because the task has now run; the load callback may arrive
     * later, which is why the result handler uses listener?. again.
     */
    private fun updateHistoryCount() {
        pendingUpdateTask = null
        Logger2.info(TAG, "updateHistoryCount listener:$listener")
        if (listener == null) return

        PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG) { result ->
            handleRecentlyPlayResult(result)
        }
    }

    private fun handleRecentlyPlayResult(result: ResponseResult<*>) {
        // A failed result, or data that is not a List, gives 0; for example, an ok result holding
        // 7 songs reports 7.
        val size = if (result.isOk) {
            (result.data as? List<*>)?.size ?: 0
        } else {
            0
        }
        listener?.updateHistoryCount(size)
        Logger2.info(TAG, "updateHistoryCount size:$size--listener:$listener")
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        ObservableUtils.registerObservables(observables)
        Logger2.info(TAG, "LifecycleObserver onCreate")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        ObservableUtils.unregisterObservables(observables)
        // Cancelling here keeps a queued history load from starting after the owner is destroyed.
        pendingUpdateTask?.let { handler.removeCallbacks(it) }
        pendingUpdateTask = null
        Logger2.info(TAG, "LifecycleObserver onDestroy")
    }

    /**
     * Runs on every start, not just the first, so counts that changed while stopped are
     * recomputed.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger2.info(TAG, "LifecycleObserver onStart")
        ReleaseRegistry.getPrimaryCache().refreshLists()
        scheduleHistoryCountUpdate()
        refreshLocalSongCount()
        refreshMyOrderCount()
    }

    /**
     * Sums the primary list and the unfinished downloads: with isLocalAllEnabled true, 12 songs in
     * local.all plus 3 in download.unfinish reports 15; a missing list counts as 0.
     */
    fun refreshLocalSongCount() {
        if (listener == null) return
        val localAllEnabled = AppConfigHolder.impl.isLocalAllEnabled
        val primaryList = if (localAllEnabled) {
            "local.all"
        } else {
            "download.finish"
        }
        val primaryCount = PlayerManager.getListMgr().getMusicListByName(primaryList)?.size ?: 0
        val unfinishedCount =
            PlayerManager.getListMgr().getMusicListByName("download.unfinish")?.size ?: 0
        listener?.updateLocalSongCount(primaryCount + unfinishedCount)
    }

    fun refreshMyOrderCount() {
        Logger2.info(TAG, "updateMyOrderCount listener:$listener")
        if (listener == null) return
        // Unlike the history count this is not debounced; the login check and the count from the
        // list manager run synchronously on the caller's thread.
        if (!UserInfoHelper.isLoginPending()) {
            listener?.updateMyOrderCount(0)
            return
        }
        val userLists = PlayerManager.getListMgr().getMusicListsByType(ListType.LIST_USER_CREATE)
        val size = userLists?.size ?: 0
        listener?.updateMyOrderCount(size)
    }
}
