/*
 * Shows one user music list, either the recently played songs or the finished downloads, chosen
 * from fragment arguments or a deep link parameter. onCreate reads the list type and turns off
 * load-more for both of these types. onViewCreated then subscribes the list observer, sets the
 * title or hides the top bar, and loads the list. Loaded music is pushed into the inherited list
 * view through refreshData and updateData, and playback may start once if the autoPlay flag was
 * set. A shared activity view model relays "play all" requests, which act only when their message
 * equals this fragment's list type.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.activityViewModels
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.mod.recentlyplay.RecentlyPlayType
import cn.zenrevik.pay.viewmodle.MusicListType
import cn.zenrevik.unkeep.mod.list.MusicListInner
import app.deeplink3.DeepLinkHelper
import events.EventBus
import events.EventKind
import logging.Logger2
import player.PlayerManager
import app.navigation.NavControllerProxy
import app.observer.ListObserver
import app.ui.MarginUtil
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.display2.ScreenUtil
import app.display2.ToastUtils
import app.display2.ViewVisibilityHelper as ViewUtils
import viewmodel.ClickPlayAllViewModel

@KwDeepLink
class UserMusicListFragment : MusicListFragment() {

    /**
     * One-shot flag read from the deep link; loadList clears it before playing, so a later reload
     * after a sync does not restart playback.
     */
    private var autoPlay = false

    /**
     * Empty until loadInitParams runs; onViewCreated loads only for "最近播放" or "download.finish",
     * so any other value shows nothing from this class.
     */
    private var curListType: String = ""
    private var enableLoadMore = true
    /**
     * Scoped to the activity, so the play-all LiveData is shared with other fragments of the same
     * activity.
     */
    private val clickPlayAllViewMode: ClickPlayAllViewModel by activityViewModels()
    /**
     * Only sync events act: the synced list is reloaded by name, and loadList drops any name other
     * than curListType.
     */
    private val listObserver = object : ListObserver {
        override fun onListCreated(listName: String?) {
            Logger2.info("UserMusicListFragment", "IListObserver_insertList listName->" + listName)
        }

        override fun onListDeleted(listName: String?) {
            Logger2.info("UserMusicListFragment", "IListObserver_deleteList listName->" + listName)
        }

        override fun onListSynced(listName: String?, deleteMusic: List<Music>?, insertMusic: List<Music>?) {
            Logger2.info("UserMusicListFragment", "IListObserver_updateMusic listName:" + listName)
            if (listName == null) {
                return
            }
            loadList(listName)
        }

        override fun onListLoaded() {
        }

        override fun onListCleared() {
        }

        override fun onListRenamed(oldName: String?, newName: String?) {
        }

        override fun onListFailed(listName: String?) {
        }

        override fun onListEmpty() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInitParams()
        // Both of these lists are loaded whole in one call, so paging is disabled for them.
        if (this.curListType == "最近播放" || this.curListType == "download.finish") {
            this.enableLoadMore = false
        }
        Logger2.info(TAG, "onCreate enableLoadMore:" + this.enableLoadMore + ", listType:" + this.curListType)
    }

    override fun onCreateHeaderView(): View {
        // Inflated without a parent; all three areas route to onClick, where only the batch entry
        // is handled here and the rest fall to the superclass.
        val headerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_health_menu, null)
        headerView.findViewById<View>(R.id.ll_cloud_all).setOnClickListener(this)
        headerView.findViewById<View>(R.id.ll_play_all).setOnClickListener(this)
        headerView.findViewById<View>(R.id.ll_batch).setOnClickListener(this)
        return headerView
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        // While the player is visible, the empty-state view's margin is set from the mini player
        // height.
        if (ScreenUtil.isPlayerVisibleState()) {
            root.findViewById<View?>(R.id.root_empty)?.let {
                MarginUtil.setMargins(it, -1, R.dimen.mini_player_bottom_height)
            }
        }
        if (this.curListType == "最近播放") {
            EventBus.getInstance().attach(EventKind.OBSERVER_LIST, this.listObserver)
            mListFrom = "recently"
            setTitle(getString(R.string.recent_play))
            loadList("最近播放")
        } else if (this.curListType == "download.finish") {
            EventBus.getInstance().attach(EventKind.OBSERVER_LIST, this.listObserver)
            mListFrom = "local"
            getTopBar()?.hideBackLine()
            // 8 is View.GONE, so the top bar takes no space for the downloads list.
            ViewUtils.setVisibility(8, getTopBar())
            loadList("download.finish")
        }
        // Without a view lifecycle owner, no play-all observer is registered.
        val owner = safeGetViewLifecycleOwner() ?: return
        this.clickPlayAllViewMode.getPlayAllLiveData().observe(owner) { msg ->
            if (msg != this.curListType) {
                return@observe
            }
            clickPlayAll()
            if (curListType == "最近播放") {
                clickPlayAllViewMode.setPlayAllType("最近播放")
            } else if (curListType == "download.finish") {
                clickPlayAllViewMode.setPlayAllType("download.finish")
            } else {
                clickPlayAllViewMode.setPlayAllType("")
            }
            Logger2.info(TAG, "playAllMsg->$msg")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attach done in onViewCreated.
        EventBus.getInstance().detach(EventKind.OBSERVER_LIST, this.listObserver)
        Logger2.info(TAG, "onDestroyView")
    }

    private fun loadList(listName: String) {
        // Keeps observer callbacks for other lists from replacing this list's data.
        if (this.curListType != listName) {
            return
        }
        if (listName == "最近播放") {
            // Recently played songs arrive asynchronously; on success they are copied into a
            // LIST_RECENTLY_PLAY list and tagged with the page path before display, and on failure
            // the view is shown empty.
            PlayerManager.getRecentlyPlayMgr().loadRecentlyPlayed(RecentlyPlayType.SONG) { result ->
                if (result.isOk) {
                    val musicListInner = MusicListInner(ListType.LIST_RECENTLY_PLAY)
                    // Data that is not a list becomes an empty list.
                    musicListInner.addMusics(result.data as? List<Music> ?: emptyList(), false)
                    refreshData()
                    MusicListUtils.run { musicListInner.addSourceType(getPagePath(), true) }
                    updateData(musicListInner.getMusics(), ResultMapper.emptyStatus, false)
                    if (this.autoPlay) {
                        this.autoPlay = false
                        if (!isDataEmpty()) {
                            autoPlayAllMusic()
                            return@loadRecentlyPlayed
                        }
                        return@loadRecentlyPlayed
                    }
                    return@loadRecentlyPlayed
                }
                Logger2.warn(TAG, "loadList recently play failed")
                refreshData()
                updateData(ArrayList(), ResultMapper.emptyStatus, false)
            }
            return
        }
        // Other names are read synchronously; when no list has that name, the old data stays on
        // screen but autoPlay is still consumed.
        val listMgr = PlayerManager.getListMgr()
        val musicList = listMgr.getMusicListByName(listName)
        if (musicList != null) {
            refreshData()
            MusicListUtils.run { musicList.addSourceType(getPagePath(), true) }
            updateData(musicList.getMusics(), ResultMapper.emptyStatus, false)
        }
        if (this.autoPlay) {
            this.autoPlay = false
            if (isDataEmpty()) {
                return
            }
            autoPlayAllMusic()
        }
    }

    /**
     * Only recently played overrides the type; the downloads list uses the inherited one.
     */
    override fun getMusicListType(): MusicListType = if (this.curListType == "最近播放") MusicListType.RECENT_MUSIC_LIST else super.getMusicListType()

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.getId() == R.id.ll_batch) {
            goToBatchPage()
        }
    }

    private fun goToBatchPage() {
        if (this.curListType == "最近播放") {
            if (isDataEmpty()) {
                ToastUtils.postShow(getString(R.string.no_music_can_be_batch))
                return
            } else {
                BatchOperationFragment.open(this.curListType)
                return
            }
        }
        // Emptiness here comes from the stored downloads list, not the shown data, so a missing
        // (null) list still opens the batch page.
        if (this.curListType == "download.finish") {
            val list = PlayerManager.getListMgr().getMusicListByName("download.finish")
            if (list != null && list.isEmpty()) {
                ToastUtils.postShow(getString(R.string.no_music_can_be_batch))
            } else {
                BatchOperationFragment.open("download.finish")
            }
        }
    }

    private fun loadInitParams() {
        val arguments = arguments
        // The "list" argument wins; the deep link "listType" parameter is used only when that
        // gives an empty string.
        this.curListType = arguments?.getString("list", this.curListType) ?: ""
        if (this.curListType.length == 0) {
            this.curListType = DeepLinkHelper.getFragmentParam("listType", this) ?: ""
        }
        try {
            val fragmentParam = DeepLinkHelper.getFragmentParam("autoPlay", this)
            // toBoolean is true only for "true" in any letter case, so other values leave auto
            // play off.
            this.autoPlay = fragmentParam?.toBoolean() ?: false
        } catch (e: Exception) {
            // an unreadable parameter keeps auto play off
        }
    }

    /**
     * Called by the play-all observer; delegates to the inherited playAllMusic.
     */
    fun clickPlayAll() {
        playAllMusic()
    }

    companion object {

        private const val TAG = "UserMusicListFragment"

        /**
         * The Bundle should carry the "list" key that loadInitParams reads.
         */
        fun open(args: Bundle) {
            NavControllerProxy.navigateTo(UserMusicListFragment::class.java, args)
        }
    }
}
