/*
 * Shows the song-list results of a search in a nested fragment, one page at a time. A tap on a
 * result opens its detail page, and a long press plays the list. Two view models work together:
 * searchViewModel emits result pages on searSongListFlow, and viewModel fetches the music of a
 * long-pressed list. The clickedPosition field links that press to the music result collected
 * later. observeStateWhenStart starts the collectors, while onResume and setSearchKey pass the
 * current key to searchOnKeyChange.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import api.facade.LogFacade
import app.display2.ResultMapper
import app.display2.SearchKeywordUtil
import app.navigation.NavControllerProxy
import app.playback2.PlayStateManager
import app.stats3.StatReporter
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.ui.adapter.PlayingListAdapter
import cn.zenrevik.autolite.ui.adapter.SearchSongListAdapter
import cn.zenrevik.autolite.viewmodel.search.SearchResultMusicListVM
import cn.zenrevik.autolite.viewmodel.songlist.SongListMusicListViewModel
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.base.log.SearchConvertLog
import cn.zenrevik.statistics.SourceType
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger2

class SearchResultSongListFragment : BaseAlbumListFragment<SongListInfo>() {
    /**
     * Read from the "key" argument in onCreate and replaced by setSearchKey; every request and
     * play source uses it through SearchKeywordUtil.encode.
     */
    private var searchKey: String? = null
    private var adapter: SearchSongListAdapter? = null
    private val logTag = "SearchResultSongListFragment"
    /**
     * Created lazily on first use with its own factory and scoped to this fragment's
     * viewModelStore.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(viewModelStore, SearchResultMusicListVM.createFactory()).get(SearchResultMusicListVM::class.java)
    }
    private var viewModel: SongListMusicListViewModel? = null

    /**
     * Index into mDataList of the last long-pressed item; while it is -1, getOrNull returns null
     * and fetched music is not played.
     */
    private var clickedPosition = -1

    override fun createAlbumListAdapter(): PlayingListAdapter<SongListInfo> {
        adapter = SearchSongListAdapter(requireContext())
        return adapter!!
    }

    override fun loadMoreData() {
        // The base class runs first, then the next page is requested; the page number itself moves
        // forward only when a result succeeds.
        super.loadMoreData()
        searchViewModel.searchSongList(SearchKeywordUtil.encode(searchKey))
    }

    override fun refreshData() {
        searchViewModel.searchSongList(SearchKeywordUtil.encode(searchKey))
    }

    override fun observeStateWhenStart() {
        Logger2.info(logTag, "observeStateWhenStart this = $this")
        // For an encoded key "abc" this gives "search_songlist_abc"; the music collector appends
        // the song list id when it plays.
        val playFrom = "search_songlist_${SearchKeywordUtil.encode(searchKey)}"
        adapter?.playFrom = playFrom
        viewLifecycleScope?.launchWhenStarted {
            launch {
                PlayStateManager.playingMusicFlow.collectLatest {
                    adapter?.refreshPlayingState()
                }
            }
            launch {
                searchViewModel.searSongListFlow.collect {
                    Logger2.info(logTag, "observeStateWhenStart collect this = ${this@SearchResultSongListFragment}")
                    val error = it.error
                    when {
                        it.isLoading -> {
                            // The loading layout appears only when no rows exist yet, so rows
                            // already on screen stay visible while more load.
                            if (mDataList.isEmpty()) {
                                showDataLoadingLayout()
                            }
                        }
                        error != null -> {
                            // On error, any list data and error.customCode go to updateData, and
                            // both load-more and refresh stop as failed.
                            updateData(it.data?.list ,error.customCode)
                            stopLoadMore(false)
                            stopRefresh(false)
                        }
                        else -> {
                            stopLoadMore(true)
                            stopRefresh(true)
                            val searchResultModel = it.data
                            val dataSource = searchResultModel?.list
                            if (dataSource != null) {
                                // Each non-null page advances the page counter used by the next
                                // searchSongList call. With total 3, load-more turns off once
                                // getCurrentPageCount() reaches 3.
                                searchViewModel.nextPage()
                                if(getCurrentPageCount() >= searchResultModel.total){
                                    setLoadEnable(false)
                                }
                                updateData(dataSource, ResultMapper.failureStatus)
                            }
                        }
                    }
                }
            }

            // Plays the music of the song list picked for playing once it has been fetched
            launch {
                viewModel?.stateFlow?.collect {
                    // Loading and error emissions are ignored, so only a finished fetch can start
                    // playback.
                    if(it.isLoading || it.error != null){
                        return@collect
                    }
                    val musicList = it.data?.list
                    if(musicList != null){
                        // Returns without playing when clickedPosition is not a valid index,
                        // including -1.
                        val listInfo = mDataList.getOrNull(clickedPosition) ?: return@collect
                        handleClickPlay(musicList, "${playFrom}${listInfo.getId()}", clickedPosition)
                        val model = musicList.getOrNull(0)
                        // The stat uses the first song's subtitle, or a key built from the encoded
                        // search key when there is no first song or it has no subtitle.
                        StatReporter.logPlayClick(listInfo.getId(), pageId, pagePath.generatePath(), model?.subtitle ?: SearchConvertLog.buildSearchKey(
                            SearchKeywordUtil.encode(searchKey)
                        ))
                    }
                    // Reached after every finished emission, whether or not a list was played.
                    viewModel?.showLoading()
                }
            }
        }
    }

    override fun isNestedFragment(): Boolean = true

    override fun getPagingParam(): LoadMoreBase? {
        // Paging comes from the song-list view model and is null before onCreate sets it.
        return viewModel?.getLoadMoreHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchKey = arguments?.getString("key")
        viewModel = ViewModelProvider(this).get(SongListMusicListViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        // The search is triggered again on every resume, using the current key.
        onSearchKeyChanged()
    }

    private fun onSearchKeyChanged() {
        searchViewModel.searchOnKeyChange(searchKey){
            LogFacade.logMessage("SearchResultList")
            StatReporter.handleSearchBundle(arguments)
        }
    }

    fun resetResults(showLoading: Boolean) {
        // Resets the search view model and clears the rows; the loading layout is shown only when
        // asked.
        searchViewModel.reset()
        clearDataList()
        if(showLoading){
            showDataLoadingLayout(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // These two calls come before super.onViewCreated, so the page and restored results are
        // set before the base class builds the view.
        searchViewModel.setPage(searchViewModel.state.loadedPageEnd)
        searchViewModel.restoreListDatasIfNeed()
        super.onViewCreated(view, savedInstanceState)
        getTopBar().visibility = View.GONE
        mOnClickListener = (object: OnItemClickListener{
            // Opens the detail page of the song list
            override fun onItemClick(position: Int) {
                val adapter = adapter ?: return
                val listInfo = adapter.getItem(position) as? SongListInfo ?: return
                val bundle = Bundle()
                bundle.putSerializable("songlist", listInfo)
                bundle.putString("searchKey", SearchKeywordUtil.encode(searchKey))
                bundle.putString("keyPageId", "HeadListDetail")
                bundle.putSerializable("keyPagePath", SourceType.makeSourceTypeWithRoot(pagePath).appendChild("歌曲"))
                NavControllerProxy.navigateTo(SongListMusicListFragment::class.java, bundle)
            }

            // Fetches the music of the song list to play it
            override fun onItemLongClick(position: Int) {
                val adapter = adapter ?: return
                val listInfo = adapter.getItem(position) as? SongListInfo ?: return
                // Stores the position so the stateFlow collector can find this list when its music
                // arrives.
                clickedPosition = position
                val path = pagePath.generatePath()
                // The same page path is passed in both path arguments.
                viewModel?.fetchSongListMusic(listInfo, 0, SearchKeywordUtil.defaultPage(), path, path)
            }
        })
    }

    fun setSearchKey(key: String, isSearch: Boolean = false){
        searchKey = key
        // The key is also written into arguments, so onCreate reads the new key if the fragment is
        // created again.
        arguments?.putString("key", key)
        // A search starts right away only when requested and the fragment is added; otherwise the
        // next onResume starts it.
        if (isSearch && isAdded) {
            onSearchKeyChanged()
        }
    }

}
