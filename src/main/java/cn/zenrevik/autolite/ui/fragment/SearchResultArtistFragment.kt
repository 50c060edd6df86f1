/*
 * Shows a paged list of artists found for a search keyword, with a fragment-scoped view model
 * running the searches and a flow sending each result state back. The keyword comes from the "key"
 * argument in onCreate or from setSearchKey. onResume hands it to viewModel.searchOnKeyChange,
 * while refreshData and loadMoreDataLogic search it again with the view model's current page. The
 * collector started in observeStateWhenStart advances the page after each successful result and
 * turns off loading more once the page count reaches the reported total. A click on an artist
 * opens that artist's music list and reports the click.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.ui.adapter.BaseArtistListAdapter
import cn.zenrevik.autolite.ui.adapter.SearchArtistListAdapter
import cn.zenrevik.autolite.viewmodel.search.SearchResultArtistVM
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.statistics.SourceType
import api.facade.LogFacade
import logging.Logger2
import app.navigation.NavControllerProxy
import app.stats3.StatReporter
import app.display2.ResultMapper
import app.display2.SearchKeywordUtil

class SearchResultArtistFragment : BaseArtistListFragment<ArtistInfo>() {
    private val tag = "SearchResultArtistFragment"

    private var searchKey: String? = null

    /**
     * Because the view model lives in this fragment's own viewModelStore, its paging state
     * outlives a recreated view, which onViewCreated depends on.
     */
    private val viewModel by lazy {
        ViewModelProvider(viewModelStore, SearchResultArtistVM.createFactory())[SearchResultArtistVM::class.java]
    }

    /**
     * Clears both the view model's state and the shown items, so the next search starts from an
     * empty list.
     */
    fun resetList(withLoading: Boolean) {
        viewModel.reset()
        clearDataList()
        if (withLoading) {
            showDataLoadingLayout(false)
        }
    }

    private var artistAdapter: SearchArtistListAdapter? = null

    /**
     * A typed reference is kept so item clicks can read the ArtistInfo at a position. The non-null
     * assertion holds because the field was assigned on the line before.
     */
    override fun createAdapter(): BaseArtistListAdapter<ArtistInfo> {
        artistAdapter = SearchArtistListAdapter(requireContext())
        return artistAdapter!!
    }

    override fun loadMoreDataLogic() {
        super.loadMoreDataLogic()
        viewModel.searchArtist(SearchKeywordUtil.toSearchKey(searchKey))
    }

    override fun observeStateWhenStart() {
        Logger2.info(tag, "observeStateWhenStart this = $this")

        // Collection pauses while the view lifecycle is below STARTED. No observer is started at
        // all when viewLifecycleScope is null.
        viewLifecycleScope?.launchWhenStarted {
            viewModel.searArtistFlow.collect {
                Logger2.info(tag, "observeStateWhenStart collect this = ${this@SearchResultArtistFragment}")
                val total = it.data?.total
                val list = it.data?.list
                if (!it.isLoading) {
                    if (it.error == null) {
                        stopLoadMore(true)
                        stopRefresh(true)
                        // A successful state with no list or no total stops the indicators but
                        // leaves the page and the shown data untouched.
                        if (list == null || total == null) {
                            return@collect
                        }
                        // The page is advanced only on success, so a failed load leaves the page
                        // number as it was.
                        viewModel.nextPage()
                        // All results loaded: stop offering more pages
                        if (getCurrentPageCount() >= total) {
                            setLoadEnable(false)
                        }
                        // In this branch error is null, so the status passed is always
                        // ResultMapper.failureStatus.
                        updateData(list, it.error?.customCode ?: ResultMapper.failureStatus)
                    } else {
                        // The non-null assertion holds because this branch runs only when error is
                        // set.
                        updateData(it.data?.list, it.error!!.customCode)
                        stopLoadMore(false)
                        stopRefresh(false)
                    }
                } else {
                    // The full loading layout appears only when nothing is shown yet, so the
                    // existing rows stay visible while a further page loads.
                    if (dataList.isEmpty()) {
                        showDataLoadingLayout()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key may be null here, and every search passes it through
        // SearchKeywordUtil.toSearchKey.
        searchKey = arguments?.getString("key")
    }

    override fun onResume() {
        super.onResume()
        // On every resume the key goes to the view model, together with a callback that logs and
        // reports the search arguments.
        onSearchKeyChanged()
    }

    private fun onSearchKeyChanged() {
        viewModel.searchOnKeyChange(searchKey) {
            LogFacade.logMessage("SearchResultAuthor")
            StatReporter.handleSearchBundle(arguments)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The page is restored from loadedPageEnd before super.onViewCreated runs, so loading more
        // continues after the pages already loaded.
        viewModel.setPage(viewModel.state.loadedPageEnd)
        viewModel.restoreListDatasIfNeed()
        super.onViewCreated(view, savedInstanceState)
        // On a click, the bundle carries the artist, the page id and a source path made of this
        // page's pagePath plus one child segment. The click report uses the artist id and
        // bigPicUrl.
        setOnItemClickListener(object : BaseArtistListFragment.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val artistInfo = artistAdapter?.getItem(position)
                if (artistInfo != null) {
                    val bundle = Bundle()
                    bundle.putSerializable("artistInfo", artistInfo)
                    bundle.putString("keyPageId", "HeadListDetail")
                    val rootSourceType = SourceType.makeSourceTypeWithRoot(pagePath)
                    val sourceType = rootSourceType.appendChild("歌曲")
                    bundle.putSerializable("keyPagePath", sourceType)
                    NavControllerProxy.navigateTo(ArtistMusicListFragment::class.java, bundle)

                    val img = artistInfo.bigPicUrl
                    StatReporter.logArtistClick(artistInfo.id, pageId, pagePath.generatePath(), img)
                }
            }
        })
    }

    /**
     * Stores the key. With updateSearch the search for it starts at once, as on resume; otherwise
     * the new key is used on the next resume, refresh or page load.
     */
    fun setSearchKey(key: String, updateSearch: Boolean = false) {
        searchKey = key
        // Writing the key into arguments lets onCreate read it again after recreation; nothing is
        // stored when arguments is null. The isAdded check keeps a detached fragment from starting
        // a search.
        arguments?.putString("key", key)
        if (updateSearch && isAdded) {
            onSearchKeyChanged()
        }
    }

    override fun refreshData() {
        viewModel.searchArtist(SearchKeywordUtil.toSearchKey(searchKey))
    }
}
