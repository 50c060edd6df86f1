/*
 * A reusable song-list screen: it inflates a layout chosen by screen size and wires a RecyclerView
 * adapter whose header holds two play-all buttons. Row, like and add-to-queue taps go to open
 * hooks that subclasses can override. Results come back through updateData, which picks between
 * the empty state, replacing the list and appending a page, while loadMoreData advances mPn and
 * marks dataType as a page load. Two flows, collected while the view is started, keep the playing
 * highlight and like icons in step. Playback builds a PlayQueueRequest from the adapter's current
 * data, and adding to the queue runs on the IO dispatcher as one cancellable job.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import player.PlayerManager
import cn.zenrevik.autolite.ui.fragment.DecorateCenterSkinDetailFragmentV2.SpaceItemDecoration
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.KwPlayControllerFix
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.ui.adapter.MusicListAdapterNew
import cn.zenrevik.autolite.ui.view.KwLinearLayoutManager
import cn.zenrevik.autolite.ui.view.KwTopView
import cn.zenrevik.autolite.ui.view.ResourceStyleConfig
import cn.zenrevik.autolite.ui.view.ViewStateController
import cn.zenrevik.autolite.util.InsertCode
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.util.NetworkStateUtil
import cn.zenrevik.pay.viewmodle.MusicListType
import cn.zenrevik.unkeep.base.bean.PlayFrom
import app.pay.SongListPayController
import quickadapter.MusicListAdapter
import logging.Logger2
import app.config2.AppConfigHolder
import app.stats3.StatReporter
import app.playback2.PlayQueueRequest
import app.playback2.PlayStateManager
import app.display2.FavoriteManager
import app.display2.PlaylistMembership
import app.display2.ResultMapper
import app.display2.ScreenResolution
import app.display2.SearchKeywordUtil
import app.display2.ToastUtils
import app.navigation.NavControllerProxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

/**
 * The constructor's type is what getMusicListType returns by default; with MusicListType.DEFAULT
 * no pay controller is created.
 */
open class MusicListFragment(private val type: MusicListType = MusicListType.DEFAULT) : BaseFragment(),
    View.OnClickListener, MusicListAdapter.RequestLoadMoreListener {

    private var mRootView: RelativeLayout? = null
    private var mRecyclerView: RecyclerView? = null
    private var mTop: KwTopView? = null
    protected var mTopManager: LinearLayout? = null

    private var mMusicAdapter: MusicListAdapterNew? = null
    var mStatusLayoutHelper: ViewStateController? = null

    /**
     * Returned by getPlayListFrom and passed into every PlayQueueRequest built here; it stays
     * empty unless a subclass or caller sets it.
     */
    var mListFrom = ""
    /**
     * Holds 0 for an initial load or refresh and 1 for a page load, matching TYPE_DATA_INIT and
     * TYPE_DATA_PAGE.
     */
    var dataType = 0
    /**
     * Page counter, seeded in onCreateView and raised by loadMoreData only while needAddPn is
     * true.
     */
    var mPn = 0
    val RN = SearchKeywordUtil.getDefault()

    // 加载更多时是否需要递增 PN
    // 默认需要
    var needAddPn = true

    /**
     * Keeps at most one add-to-queue job alive: a new tap cancels the previous one, and
     * onDestroyView cancels it too.
     */
    private var mAddToListJob: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Four size buckets map to three layouts, because the second and third arguments are the
        // same h600 layout.
        val resId = ScreenResolution.selectResolution(
            R.layout.fragment_activity,
            R.layout.fragment_activity_h600,
            R.layout.fragment_activity_h600,
            R.layout.fragment_activity_h800
        )
        val root = inflater.inflate(resId, null)
        mRootView = root.findViewById(R.id.fragment_activity_rl_rootview)
        mRecyclerView = root.findViewById(R.id.fragment_activity_rv_commontab)
        mTop = root.findViewById(R.id.fragment_activity_top)
        // Retry taps are ignored while offline; otherwise refreshData resets dataType to 0 and
        // clears the adapter.
        mStatusLayoutHelper = ViewStateController(root).apply {
            setRetryListener {
                if (!NetworkStateUtil.isNetworkAvailable()) return@setRetryListener
                refreshData()
            }
        }
        // Starting from the paging param's loadedPageEnd lets the next load-more continue after
        // pages already loaded; with the base getPagingParam returning null, mPn starts at 0.
        val pagingParam = getPagingParam()
        mPn = pagingParam?.loadedPageEnd ?: 0

        mTop?.setBackListener(object : KwTopView.OnBackClickListener {
            override fun onBackClick() {
                NavControllerProxy.navigateUp()
            }
        })

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.info(TAG, "onViewCreated")
        val viewModel = curViewModel()
        // The base curViewModel returns null, so nothing is restored unless a subclass supplies a
        // view model.
        viewModel?.restoreListDatasIfNeed()
        // launchWhenStarted suspends collection below STARTED, and collectLatest drops an older
        // emission's work when a newer one arrives.
        getViewLifecycleScope()?.launchWhenStarted {  // 开始后运行
            PlayStateManager.playingMusicFlow.collectLatest {
                mMusicAdapter?.updatePlayingState(it.music)
            }
        }
        getViewLifecycleScope()?.launchWhenStarted {  // 开始后运行
            PlayStateManager.playListUpdateFlow.collectLatest {
                val list = it
                // Only updates for that one list name are handled; deleted and inserted songs are
                // merged so the adapter refreshes like state for both in one call, after the
                // handleFavorite hook runs.
                if (list.listName == "我喜欢听") {
                    val deleteMusic = list.deleteMusic
                    val insertMusic = list.insertMusic
                    val changeList = ArrayList<Music>()
                    if (!deleteMusic.isNullOrEmpty()) {
                        changeList.addAll(deleteMusic)
                    }
                    if (!insertMusic.isNullOrEmpty()) {
                        changeList.addAll(insertMusic)
                    }
                    handleFavorite()
                    mMusicAdapter?.updateLikeStates(changeList)
                }
            }
        }
        // The adapter must exist before observeStateWhenStart, because overrides of that hook may
        // start loading and then call updateData.
        initRecyclerView()
        observeStateWhenStart()
        // The pay controller is set up only when the app config enables pay.
        if (AppConfigHolder.impl.isPayEnabled()) initPayController(view)
    }

    private var payController: SongListPayController? = null

    private fun initPayController(view: View) {
        val src = getPageId()
        val pagePath = getPagePath().generatePath()
        val listType = getMusicListType()
        Logger2.debug(TAG, "initPayController: $listType,src:${src},pagePath:$pagePath")
        // A DEFAULT list leaves payController null, so the release call in onDestroyView does
        // nothing.
        if (listType == MusicListType.DEFAULT) {
            Logger2.debug(TAG, "initPayController: 默认不初始化")
            return
        } else {
            payController = SongListPayController(src, pagePath, listType, view)
        }
    }

    private fun initRecyclerView() {
        mRecyclerView?.layoutManager = KwLinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        mRecyclerView?.setHasFixedSize(true)
        val spacing = resources.getDimensionPixelSize(R.dimen.kx_size_12px)
        mRecyclerView?.addItemDecoration(SpaceItemDecoration(spacing))
        mMusicAdapter = MusicListAdapterNew(R.layout.item_music_list)
        mRecyclerView?.adapter = mMusicAdapter
        val rootView = onCreateHeaderView()
        mMusicAdapter?.addHeaderView(rootView)
        mMusicAdapter?.setOnItemClickListener { _, _, position -> onMusicItemClick(position) }
        // Two different child ids both lead to the add-to-queue flow.
        mMusicAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.item_list_music_like_delegate -> {
                    onMusicLikeClick(position)
                }
                R.id.item_list_music_play_delegate,R.id.music_list_item_add2 -> {
                    onMusicAddToListClick(position)
                }
            }
        }
        mMusicAdapter?.bindToRecyclerView(this, mRecyclerView)
        mMusicAdapter?.setStyleConfig(ResourceStyleConfig())
    }

    open fun onCreateHeaderView(): View {
        val rootView =
            LayoutInflater.from(requireContext()).inflate(R.layout.item_music_list_header, null)
        // Both header buttons use the fragment as listener, and onClick sends either one to
        // playAllMusic.
        rootView.findViewById<View>(R.id.music_list_iv_play).setOnClickListener(this)
        rootView.findViewById<View>(R.id.music_list_iv_play2).setOnClickListener(this)
        return rootView
    }

    open fun observeStateWhenStart() {
        Logger2.info(TAG, "observeStateWhenStart")
        // The base version only marks the next result as an initial load; overrides are where
        // loading starts.
        dataType = 0
    }

    open fun showLoadingLayout() {
        mStatusLayoutHelper?.showLoading()
    }

    /**
     * When offline, it shows a toast and returns before mPn or dataType change; otherwise, with
     * needAddPn set, mPn goes from 2 to 3 and dataType becomes 1, and fetching is left to
     * overrides.
     */
    open fun loadMoreData() {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.no_network))
            return
        }
        if (needAddPn) {
            mPn++
        }
        dataType = 1
    }

    open fun refreshData() {
        Logger2.debug(TAG, "refreshData, reset init  hasCode:${this.hashCode()}")
        dataType = 0
        clearData()
    }

    /**
     * Example: the adapter holds 20 songs and 20 more arrive with hasMore true, so they are
     * appended and load-more stays on. If the adapter has songs but datas is empty, load-more is
     * turned off, a no-more-data toast shows and loadMoreFail is called.
     */
    open fun updateData(
        datas: MutableList<Music>?,
        code: Int,
        hasMore: Boolean = true
    ) {
        Logger2.info(
            TAG,
            "updateData : code = $code hasCode:${this.hashCode()}"
        )
        val empty = isDataEmpty()
        if (empty && datas.isNullOrEmpty()) {
            // The empty layout appears only for these three codes; any other code leaves the
            // current state view but still turns load-more off.
            if (code == ResultMapper.failureStatus || code == ResultMapper.successStatus || code == ResultMapper.emptyStatus) {
                showEmptyLayout(code, "歌曲")
            }
            setLoadEnable(false)
            return
        }

        hideEmptyLayout()
        if (datas != null) {
            // The first batch replaces the adapter data and later batches append, as decided by
            // whether the adapter was empty on entry.
            if (empty) {
                mMusicAdapter?.setNewData(datas)
            } else {
                mMusicAdapter?.addData(datas)
            }
        }
        // Load-more stays enabled only when this batch brought songs and the caller says more
        // exist.
        setLoadEnable(!datas.isNullOrEmpty() && hasMore)
        mMusicAdapter?.loadMoreComplete()
        if (datas.isNullOrEmpty() && !empty) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.no_more_data))
            mMusicAdapter?.loadMoreFail()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.music_list_iv_play, R.id.music_list_iv_play2 -> playAllMusic()
        }
    }

    fun clearData() {
        mMusicAdapter?.setNewData(null)
    }

    override fun onLoadMoreRequested() {
        loadMoreData()
    }

    open fun onMusicItemClick(position: Int) {
        Logger2.debug(TAG, "onItemClick: $position")
        // A missing or non-Music item gives null here, and that case still goes on to
        // playAndReplaceMusic.
        val music = mMusicAdapter?.getItem(position) as? Music
        if (music != null && music.isLocalAvailable()) {
            ToastUtils.postShow("没有这首歌的版权，暂时无法播放")
            return
        } else {
            playAndReplaceMusic(position)
        }
    }

    open fun onMusicLikeClick(position: Int) {
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.no_network))
            return
        }
        // getOrNull turns a stale position into a silent return instead of an exception.
        val music = mMusicAdapter?.data?.getOrNull(position)
        if (music == null) {
            return
        }
        FavoriteManager.toggleFavorite(music, 11, getPageId(), getPagePath())
    }

    open fun onMusicAddToListClick(position: Int) {
        // Cancelling first means a fast second tap does not show two toasts.
        mAddToListJob?.cancel()
        mAddToListJob = getViewLifecycleScope()?.launch {
            // Any throwable from insertPlayList is logged and leaves the result at ERROR_IGNORE.
            val result = withContext(Dispatchers.IO) {
                var result = InsertCode.ERROR_IGNORE
                try {
                    result = insertPlayList(position)
                } catch (e: Throwable) {
                    Logger2.debug(
                        TAG,
                        "[onMusicAddToListClick] insertPlayList error: ${e.localizedMessage}"
                    )
                }
                result
            }
            Logger2.debug(
                TAG,
                "[onMusicAddToListClick] insertPlayList result: $result"
            )
            // ERROR_IGNORE and any other code show no toast.
            if (result == InsertCode.SUCCESS) {
                ToastUtils.postShow(KwApp.getAppContext().getString(R.string.insert_play_list_success))
            } else if (result == InsertCode.ERROR_DUPLICATE) {
                ToastUtils.postShow(
                    KwApp.getAppContext().getString(R.string.insert_play_list_same_music)
                )
            } else if (result == InsertCode.ERROR_LIST_FULL) {
                ToastUtils.postShow(
                    KwApp.getAppContext().getString(R.string.insert_play_list_full)
                )
            } else if (result == InsertCode.ERROR_MUSIC) {
                ToastUtils.postShow(
                    KwApp.getAppContext().getString(R.string.insert_play_list_no_music)
                )
            } else if (result == InsertCode.ERROR_RECOMMEND_PLAYING) {
                ToastUtils.postShow(
                    KwApp.getAppContext().getString(R.string.insert_play_list_in_recommend)
                )
            }
        }
    }

    /**
     * Inserts the song right after the playing one in "list.temporary": for example, with play
     * index 3 in a 10-song queue, the song goes in at 4. It is refused while a LIST_RADIO list
     * plays or when the song is already in that list. The list manager's -2 maps to LIST_FULL, -1
     * to IGNORE, and any other value to SUCCESS.
     */
    open suspend fun insertPlayList(position: Int): InsertCode {
        val status = PlayerManager.getPlayControl().getPlayList()?.type
        if (status == ListType.LIST_RADIO) {
            return InsertCode.ERROR_RECOMMEND_PLAYING
        }

        val dataList = mMusicAdapter?.data ?: return InsertCode.ERROR_IGNORE
        val music = dataList.getOrNull(position)
        if (music == null) {
            Logger2.debug(TAG, "insertPlayList: music null")
            return InsertCode.ERROR_MUSIC
        }

        val isSameMusicAtList =
            PlaylistMembership.isInPlaylist(music, "list.temporary")
        Logger2.debug(TAG, "[insertPlayList] isSameMusicAtList: $isSameMusicAtList")
        if (isSameMusicAtList) {
            return InsertCode.ERROR_DUPLICATE
        }

        val playList = PlayerManager.getListMgr().getMusicListByName("list.temporary")
        val insertState: Int

        // A missing or empty queue just gets the song appended.
        if (playList == null || playList.size == 0) {
            insertState = PlayerManager.getListMgr().addMusic("list.temporary", music)
            Logger2.debug(TAG, "insertPlayList empty last")
        } else {
            val index = PlayerManager.getPlayControl().getPlayIndex()
            val insertIndex = index + 1
            // With 5 songs and index 4, insertIndex 5 is not greater than 5, so insertMusic puts
            // it at the end; an index of 5 gives 6 and falls back to addMusic.
            if (insertIndex > playList.size) {
                insertState = PlayerManager.getListMgr()
                    .addMusic("list.temporary", music)
                Logger2.debug(TAG, "insertPlayList last")
            } else {
                insertState =
                    PlayerManager.getListMgr()
                        .insertMusic("list.temporary", music, insertIndex)
                Logger2.debug(TAG, "insertPlayList")
            }
        }
        val pagePath = getPagePath()
        // The stat is logged before insertState is mapped, so failed inserts are reported as well.
        StatReporter.logAddList(music, getPageId(), pagePath.generatePath())
        return when (insertState) {
            -2 -> InsertCode.ERROR_LIST_FULL
            -1 -> InsertCode.ERROR_IGNORE
            else -> InsertCode.SUCCESS
        }
    }

    /**
     * Replaces the whole queue with the adapter's songs; the play-all stat uses the first song's
     * subtitle.
     */
    open fun playAllMusic() {
        val dataList = mMusicAdapter?.data ?: return
        if (dataList.isEmpty()) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.no_collect_music))
            return
        }
        // No start position is passed here, unlike playAndReplaceMusic, which passes the tapped
        // position.
        val listing = PlayQueueRequest(dataList, getPlayListFrom(), getPagingParam())
        KwPlayController.replaceAndPlay(listing)
        val pagePath = getPagePath()
        val statParam = dataList.getOrNull(0)
        val deducted = statParam?.subtitle
        StatReporter.logPlayAll(deducted, getPageId(), pagePath.generatePath())
    }

    /**
     * The same position is the queue's start index and picks the song for the play stat.
     */
    open fun playAndReplaceMusic(position: Int) {
        val dataList = mMusicAdapter?.data ?: return
        val pagePath = getPagePath().generatePath()
        val listing =
            PlayQueueRequest(dataList, getPlayListFrom(), getPagingParam(), position)
        KwPlayController.replaceAndPlay(listing)
        val music = dataList.getOrNull(position)
        StatReporter.logPlay(music, getPageId(), pagePath)
    }

    /**
     * Unlike playAllMusic, an empty list is not rejected here; playback starts at index 0 and is
     * tagged AUTOPLAY.
     */
    open fun autoPlayAllMusic() {
        val dataList = mMusicAdapter?.data ?: return
        val
                listing = PlayQueueRequest(
            dataList, getPlayListFrom(), getPagingParam(),
            0, PlayFrom.AUTOPLAY.value
        )
        // Playback waits until KwPlayControllerFix reports ready, while the stat below is logged
        // at once.
        KwPlayControllerFix.runWhenReady { // 底层准备好
            KwPlayController.replaceAndPlay(listing)
        }
        val pagePath = getPagePath()
        val statParam = dataList.getOrNull(0)
        val deducted = statParam?.subtitle
        StatReporter.logPlayAll(deducted, getPageId(), pagePath.generatePath())
    }

    /**
     * The base returns null, so mPn starts at 0 and queue requests carry no paging state.
     */
    open fun getPagingParam(): LoadMoreBase? = null

    open fun showEmptyLayout(errCode: Int, typeName: String) {
        mStatusLayoutHelper?.showEmpty(errCode, typeName)
    }

    open fun setLoadEnable(isMore: Boolean) {
        mMusicAdapter?.setLoadMoreEnable(isMore)
    }

    open fun setTitle(title: String) {
        mTop?.setTitle(title)
    }

    open fun hideEmptyLayout() {
        mStatusLayoutHelper?.hideAll()
    }

    /**
     * True when the adapter is missing or holds no songs; updateData uses it to choose between
     * replacing and appending.
     */
    fun isDataEmpty(): Boolean {
        val dataList = mMusicAdapter?.data
        return dataList.isNullOrEmpty()
    }

    open fun handleFavorite() {
    }

    open fun isNestedFragment() = false

    /**
     * The add-to-queue job is cancelled before super, so it cannot show a toast after the view is
     * gone; the pay controller is released afterwards.
     */
    override fun onDestroyView() {
        mAddToListJob?.cancel()
        mAddToListJob = null
        super.onDestroyView()
        payController?.release()
    }

    open fun getMusicListType() = type

    fun getType() = type

    fun getPlayListFrom(): String {
        return mListFrom
    }

    fun getAdapter(): MusicListAdapterNew? = mMusicAdapter

    fun getTopBar(): KwTopView? = mTop

    /**
     * Returns 0 before initRecyclerView has created the adapter.
     */
    open fun getCurrentPageCount(): Int = mMusicAdapter?.itemCount ?: 0

    fun hideBackLine() {
        mTop?.hideBackLine()
    }

    fun showBackLine() {
        mTop?.showBackLine()
    }

    fun updateCollectView(collected: Boolean) {
        mTop?.updateCollectView(collected)
    }

    open fun curViewModel(): BaseSaveDataVM<Music>? = null

    companion object {
        const val TAG = "MusicListFragment"
        /**
         * These mirror the two values written to dataType.
         */
        const val TYPE_DATA_INIT = 0
        const val TYPE_DATA_PAGE = 1
    }
}
