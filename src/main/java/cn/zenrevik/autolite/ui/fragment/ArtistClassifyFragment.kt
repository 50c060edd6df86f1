/*
 * Shows a paged list of artists for one category tab, taken from the "artistcategory" and "type"
 * arguments. refreshData and loadMoreDataLogic both end in loadArtists, which requests one page
 * from ArtistsClassifyVM. Results arrive asynchronously through the uiState flow collected in
 * observeStateWhenStart, which stores the server total and hands the list to the base class. page
 * and totalCount are the shared paging state: page is restored from the view model in
 * onViewCreated and advanced before each load-more, and totalCount decides when loading stops.
 */
package cn.zenrevik.autolite.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.ui.adapter.ArtistDetailListAdapter
import cn.zenrevik.autolite.ui.adapter.BaseArtistListAdapter
import cn.zenrevik.autolite.viewmodel.artist.ArtistsClassifyVM
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.open.base.ArtistTypeV2
import cn.zenrevik.statistics.SourceType
import java.io.Serializable
import app.display2.ResultMapper
import app.display2.ToastUtils
import app.config2.AppConfigHolder
import logging.Logger2
import app.stats3.StatReporter
import app.navigation.NavControllerProxy

/**
 * 分类展示艺术家列表
 */
class ArtistClassifyFragment : BaseArtistListFragment<ArtistInfo>() {


    companion object {
        val TAG = "ArtistClassifyFragment"
    }

    private var artistCategory: Int = 0
    private var tabName:String? = null // 标签名字

    private var page = 0

    /**
     * Scoped to this fragment's own viewModelStore, so loaded data outlives the fragment's view as
     * long as the fragment instance lives.
     */
    private val artistsViewModel: ArtistsClassifyVM by lazy {
        ViewModelProvider(viewModelStore,ArtistsClassifyVM.createFactory())[ArtistsClassifyVM::class.java]
    }

    private val pageSize: Int = AppConfigHolder.impl.getListPageSize()

    private var totalCount:Int = 0

    /**
     * Requests a full page unless the page range passes the total, in which case only the
     * remainder is asked for. On the first load, page and totalCount are both 0, so 0 > 0 is false
     * and pageSize is used. With pageSize 30, totalCount 80, page 3 and 75 items loaded, 90 > 80
     * gives size 5. A negative remainder falls back to pageSize.
     */
    private fun loadArtists() {
        var size = pageSize
        if (page * pageSize > totalCount) {
            size = totalCount - dataList.size
        }
        if (size < 0) {
            size = pageSize
        }
        artistsViewModel.fetchArtistDataByType(findArtistType(artistCategory)
            ,"", page, size)
    }

    /**
     * Linear search for the ArtistTypeV2 entry with the same value; negative or unmatched values
     * fall back to All.
     */
    private fun findArtistType(artistCategory: Int) : ArtistTypeV2 {
        if (artistCategory < 0) {
            return ArtistTypeV2.All
        }
        for (it in ArtistTypeV2.values()) {
            if (it.value == artistCategory) {
                return it
            }
        }
        return ArtistTypeV2.All
    }

    override fun loadMoreDataLogic() {
        super.loadMoreDataLogic()
        // Once the loaded count equals the server total, it shows the finished toast and stops
        // load-more instead of requesting. Otherwise page is advanced first, because loadArtists
        // uses page to size the request.
        if (dataList.size == totalCount) {
            ToastUtils.postShow(KwApp.getAppContext().getString(R.string.load_finish))
            this.stopLoadMore(true)
            Logger2.warn(TAG, "loadMoreData no more data!")
            return
        }
        page++
        loadArtists()
    }

    override fun observeStateWhenStart() {
        Logger2.info(TAG,"observeStateWhenStart tabName = $tabName this = $this")
        super.observeStateWhenStart()
        // launchWhenStarted suspends collection while the view lifecycle is below STARTED. If
        // viewLifecycleScope is null, nothing is observed.
        viewLifecycleScope?.launchWhenStarted {
            artistsViewModel.uiState.collect { state ->

                Logger2.info(TAG,"observeStateWhenStart collect size = ${state.data?.list?.size} tabName = $tabName")
                // While loading, the full loading layout appears only for an empty list, so
                // load-more keeps the current items on screen. Any finished state stops both
                // indicators and stores the total, or 0 if it is missing.
                if (state.isLoading) {
                    if (dataList.isEmpty()) {
                        showDataLoadingLayout()
                    }
                } else {
                    stopLoadMore(true)
                    stopRefresh(true)
                    totalCount = state.data?.total?:0
                    updateData(state.data?.list?.toList(), state.error?.customCode ?: ResultMapper.failureStatus)
                }
            }
        }

    }

    override fun showPage() {
    }

    override fun pausePage() {
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate( savedInstanceState: Bundle?) {
        Logger2.info(TAG,"onCreate")
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // A missing "artistcategory" key reads as 0. Both values are re-read in
            // onFragmentFirstVisible and onResume.
            artistCategory = arguments!!.getInt("artistcategory")
            tabName = arguments?.getString("type")
            Logger2.info(TAG,"onCreate artisttype id = $artistCategory")
        }
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bundle = Bundle()
                bundle.putSerializable("artistInfo", dataList[position] as Serializable?)
                bundle.putString("keyPageId", "ArtistDetail")
                bundle.putSerializable(
                    "keyPagePath",
                    SourceType.makeSourceTypeWithRoot(pagePath).appendChild("歌手")
                )
                NavControllerProxy.navigateTo(ArtistMusicListFragment::class.java, bundle)
                StatReporter.logSingerClick(
                    dataList.getOrNull(position)?.id,"MusicianList"
                    ,SourceType.makeSourceTypeWithRoot(pagePath)
                    ,"歌手头像",tabName)
            }
        })
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Fetches only when the view model holds no data, so a retained view model with items is
        // not asked again.
        if (artistsViewModel.isEmpty && arguments != null) {
            artistCategory = arguments!!.getInt("artistcategory")
            tabName = arguments?.getString("type")
            Logger2.info(TAG,"onFragmentFirstVisible artisttype id = $artistCategory name = $tabName this = $this viewmodel = $artistsViewModel")
            refreshData()
        }
    }


    override fun onResume() {
        super.onResume()
        artistCategory = arguments!!.getInt("artistcategory")
        tabName = arguments?.getString("type")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // page is restored from the view model's last loaded page before prepare and before
        // super.onViewCreated, so load-more continues from where the earlier view stopped.
        page = artistsViewModel.state.loadedPageEnd
        artistsViewModel.prepare()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun refreshData() {
        super.refreshData()
        loadArtists()
    }

    override fun createAdapter(): BaseArtistListAdapter<ArtistInfo> = ArtistDetailListAdapter(requireContext())

}
