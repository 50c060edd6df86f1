/*
 * Shows a ranking music list on top of MusicListFragment. A refresh and a load-more both ask the
 * view model's fetchHotBandList for page mPn with size RN. The resulting states come back through
 * stateFlow, which PagedDataCollector consumes while the view is started. onCreate reads an
 * optional autoPlay deep-link parameter and registers refreshData as the view model's fetch
 * action. onViewCreated sets the title from the arguments, falling back to a fixed default.
 */
package cn.zenrevik.autolite.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.autolite.annotation.KwDeepLink
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.autolite.viewmodel.ranklist.RankingListViewModel
import cn.zenrevik.base.bean.Music
import cn.zenrevik.pay.viewmodle.MusicListType
import app.deeplink3.DeepLinkHelper
import logging.Logger

@KwDeepLink
class RankingListFragment : MusicListFragment(MusicListType.BILLBOARD_MUSIC_LIST) {

    companion object {
        private const val TAG = "RankingListFragment"
    }

    /**
     * Built on first use from this fragment's own viewModelStore, so the view model is scoped to
     * this fragment.
     */
    private val mRankListViewModel: RankingListViewModel by lazy {
        ViewModelProvider(
            viewModelStore,
            RankingListViewModel.createFactory()
        ).get(RankingListViewModel::class.java)
    }
    /**
     * Set from the deep link in onCreate. PagedDataCollector reads it and clears it after the
     * first non-loading state.
     */
    var mAutoPlay = false
    override fun loadMoreData() {
        super.loadMoreData()
        mRankListViewModel.fetchHotBandList(mPn, RN)
    }

    override fun observeStateWhenStart() {
        Logger.log(TAG, "observeStateWhenStart")
        super.observeStateWhenStart()
        // launchWhenStarted suspends collection while the lifecycle is below STARTED. If
        // viewLifecycleScope is null, nothing is collected.
        viewLifecycleScope?.launchWhenStarted {
            mRankListViewModel.stateFlow.collect(PagedDataCollector(this@RankingListFragment))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log(TAG, "onCreate-args:$arguments")
        super.onCreate(savedInstanceState)
        //如果带了自动播放参数
        try {
            val autoPlay = DeepLinkHelper.getFragmentParam("autoPlay", this)
            // Kotlin's String.toBoolean is true only for "true", ignoring case. Any other value, a
            // missing value or a thrown exception leaves auto-play off.
            mAutoPlay = autoPlay != null && autoPlay.toBoolean()
        } catch (e: Exception) {
        }
        this.mListFrom = "billboard"
        mRankListViewModel.setFetchAction {
            refreshData()
        }
    }

    override fun onViewModelPreDo() {
        super.onViewModelPreDo()
        mRankListViewModel.prepare()
    }

    override fun onStart() {
        Logger.log(TAG, "onStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The default covers a missing key, and the elvis below covers null arguments.
        val title = arguments?.getString("title", "排行榜")
        setTitle(title ?: "排行榜")
    }

    override fun refreshData() {
        super.refreshData()
        mRankListViewModel.fetchHotBandList(mPn, RN)
    }

    override fun curViewModel(): BaseSaveDataVM<Music> {
        return mRankListViewModel
    }

    override fun getPagingParam(): LoadMoreBase? {
        return mRankListViewModel.getLoadMore()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

}
