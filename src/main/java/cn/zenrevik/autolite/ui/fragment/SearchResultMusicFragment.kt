/*
 * Shows a paged list of music found for a search keyword and plays a track when one is chosen.
 * onCreate reads the keyword and the autoPlay flag from arguments and builds the play-list source
 * name mListFrom. Each successful result from the view model's flow is applied only after
 * ListMgrOptFix reports the user list ready. At that point the first track of page 0 may be
 * played, the page is advanced, and loading more stops once the count reaches the total.
 * updateSearch starts a new search only when the key differs from the view model's keyword, and
 * onResume always hands the key to searchIfKeyChanged.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.playcontrol.KwPlayController
import cn.zenrevik.autolite.playcontrol.KwPlayControllerFix
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.util.deeplink.ListMgrOptFix
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.autolite.viewmodel.search.SearchResultMusicVM
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.pay.viewmodle.MusicListType
import api.facade.LogFacade
import kotlinx.coroutines.isActive
import logging.Logger2
import app.playback2.PlayQueueRequest
import player.PlayerManager
import app.stats3.StatReporter
import app.display2.MusicListUtils
import app.display2.ResultMapper
import app.display2.SearchKeywordUtil

class SearchResultMusicFragment : MusicListFragment(MusicListType.SEARCH_MUSIC_LIST) {

    companion object {

    }

    private var searchKey: String? = null
    private var autoPlay: Boolean = false

    private val viewModel by lazy {
        ViewModelProvider(viewModelStore, SearchResultMusicVM.factory())[SearchResultMusicVM::class.java]
    }

    /**
     * The view model and its paging state are exposed to MusicListFragment, and getPagingParam's
     * state also becomes the load-more controller of a replaced play queue.
     */
    override fun curViewModel(): BaseSaveDataVM<Music> {
        return viewModel
    }

    override fun getPagingParam(): LoadMoreBase? {
        return viewModel.state
    }

    override fun isNestedFragment(): Boolean = true

    override fun loadMoreData() {
        super.loadMoreData()
        Logger2.debug("SearchResultMusicFragment", "loadMoreData")
        viewModel.searchMusic(SearchKeywordUtil.toSearchKey(searchKey))
    }

    override fun observeStateWhenStart() {
        Logger2.info("SearchResultMusicFragment", "observeStateWhenStart this = $this")
        // Collection runs only while the view is at least STARTED, and nothing is observed when
        // viewLifecycleScope is null.
        viewLifecycleScope?.launchWhenStarted {
            viewModel.searMusicFlow.collect {
                Logger2.info(
                    "SearchResultMusicFragment",
                    "observeStateWhenStart collect this = ${this@SearchResultMusicFragment}"
                )
                val total = it.data?.total
                val list = it.data?.list
                if (!it.isLoading) {
                    if (it.error == null) {
                        // A successful state lacking a list or a total is dropped with no update.
                        if (list == null || total == null) {
                            return@collect
                        }

                        // Apply the results only once the user list is ready
                        ListMgrOptFix.runWhenUserListReady {
                            // The callback may run after the view's scope has been cancelled, so a
                            // cancelled scope skips the update. A null scope does not compare
                            // equal to false and still proceeds.
                            if (viewLifecycleScope?.isActive == false) {
                                return@runWhenUserListReady
                            }

                            // Auto-play the first result of the first page when requested
                            if (viewModel.page == 0 && autoPlay && list.isNotEmpty()) {
                                KwPlayControllerFix.runWhenReady {
                                    KwPlayController.playAndAddToPlayList(list[0], true, "search_")
                                }
                            }

                            viewModel.nextPage()

                            if (getCurrentPageCount() >= total) {
                                setLoadEnable(false)
                                Logger2.debug("SearchResultMusicFragment", "setLoadEnable false")
                            }

                            Logger2.debug("SearchResultMusicFragment", "adapterTotal:${getCurrentPageCount()},dataTotal:$total")
                            // Each track is tagged with this page's path before it is shown.
                            MusicListUtils.run { list.addSourceType(pagePath, true) }
                            updateData(list, it.error?.customCode ?: ResultMapper.failureStatus)
                        }
                    } else {
                        // On error the page is not advanced, so the next load asks for the same
                        // page.
                        updateData(it.data?.list, it.error?.customCode ?: ResultMapper.failureStatus)
                    }
                } else {
                    if (isDataEmpty()) {
                        showLoadingLayout()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchKey = arguments?.getString("key")
        // getBoolean returns false for a missing entry, and the Elvis covers null arguments.
        autoPlay = arguments?.getBoolean("autoPlay") ?: false
        // The source name is built once, from the key read at creation.
        mListFrom = "search_" + SearchKeywordUtil.toListFromKey(searchKey)
        Logger2.debug("SearchResultMusicFragment", "from->$mListFrom")
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // The current autoPlay value, possibly changed by updateSearch, is written back so
        // onCreate reads it again when the fragment is recreated.
        arguments?.putBoolean("autoPlay", autoPlay)
    }

    override fun onResume() {
        super.onResume()
        onSearchKeyChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The page is restored from the paging state, or 0 when that state is null, before
        // super.onViewCreated builds the list.
        viewModel.page = getPagingParam()?.loadedPageEnd ?: 0
        super.onViewCreated(view, savedInstanceState)
        hideBackLine()
    }

    override fun playAndReplaceMusic(position: Int) {
        val curList = PlayerManager.getInstance().getPlayList()
        val dataAdapter = getAdapter()
        // While a radio list is playing, the queue is replaced by the chosen track alone. An
        // out-of-range position yields an empty music list through getOrNull and listOfNotNull,
        // yet the play is still logged.
        if (curList?.type == ListType.LIST_RADIO) {
            val musics = dataAdapter?.data
            if (musics != null) {
                val music = musics.getOrNull(position)
                if (music == null) {
                    Logger2.debug("MusicListFragment", "toNextPlay: music null")
                }
                val musicList = listOfNotNull(music)
                val request = PlayQueueRequest(musicList = musicList, playListFrom = getPlayListFrom(), loadMoreController = getPagingParam())
                KwPlayController.replaceAndPlay(request)
                StatReporter.logPlay(music, "SearchResultMusic", pagePath.generatePath())
            }
        } else {
            val list = dataAdapter?.data
            if (list != null) {
                // Outside a radio list the track at position is played and added to the list; here
                // the index is not range-checked.
                KwPlayController.playAndAddToList(list[position])
                StatReporter.logPlay(list[position], "SearchResultMusic", pagePath.generatePath())
            }
        }
    }

    fun updateSearch(key: String, updateSearch: Boolean, autoPlay: Boolean) {
        searchKey = key
        this.autoPlay = autoPlay
        arguments?.putString("key", key)
        // Comparing against the view model's keyword means re-entering the same key does not
        // search again, even when updateSearch is true.
        if (updateSearch && viewModel.keyword != searchKey) {
            onSearchKeyChanged()
        }
    }

    override fun refreshData() {
        super.refreshData()
        Logger2.debug("SearchResultMusicFragment", "refreshData")
        viewModel.searchMusic(SearchKeywordUtil.toSearchKey(searchKey))
    }

    /**
     * withLoading defaults to false, so a plain call clears the list without showing the loading
     * layout.
     */
    fun resetList(withLoading: Boolean = false) {
        viewModel.reset()
        clearData()
        if (withLoading) {
            // A loading layout is shown while the new search runs.
            showLoadingLayout()
        }
    }

    private fun onSearchKeyChanged() {
        // The callback passed with the key logs the search and reports the search arguments.
        viewModel.searchIfKeyChanged(searchKey) {
            LogFacade.logMessage("SearchResultMusic")
            StatReporter.handleSearchBundle(arguments)
        }
    }
}
