/*
 * Loads one fixed ranking list from HomeRecommendRepository and publishes the result as a
 * CommonUiState stream for the UI. fetchHotBandList first switches the state to loading. It then
 * requests a page in a coroutine. A successful response feeds updateLoadMore and replaceData
 * before the new state is emitted. Data restored through onRestoreData is written into the same
 * state flow. The companion Factory builds every instance with one shared, lazily created
 * repository.
 */
package cn.zenrevik.autolite.viewmodel.ranklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import app.state.CommonUiState
import cn.zenrevik.autolite.data.recommend.HomeRecommendRepository
import cn.zenrevik.autolite.playcontrol.loadmore.RankingLoader
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

class RankingListViewModel(private val rankListRepository: HomeRecommendRepository) : BaseSaveDataVM<Music>() {
    /**
     * Stays null until the first successful fetch. It is created once, so pageSize, rankingId and
     * totalCount all come from that first response only.
     */
    private var rankingLoader: RankingLoader? = null

    /**
     * Returns null until a successful fetch has created the loader.
     */
    fun getLoadMore(): RankingLoader? = rankingLoader?.copy()

    private val mutableState = MutableStateFlow(
        CommonUiState<List<Music>>(
            isLoading = true
        )
    )
    /**
     * Seeded with the current value, so a collector sees the loading state even before the
     * Lazily-started sharing begins.
     */
    val stateFlow: StateFlow<CommonUiState<List<Music>>> = mutableState.stateIn(viewModelScope, SharingStarted.Lazily, mutableState.value)

    fun fetchHotBandList(page: Int, size: Int) {
        // Clears any previous data, so a refetch shows loading rather than stale rows.
        mutableState.updateAndGet {
            CommonUiState(isLoading = true, data = null)
        }
        viewModelScope.launch {
            val rankingId = 16L
            val rs = rankListRepository.fetchHotBandList(rankingId, page, size)
            if (rs.code == 0) {
                val listRs = rs.data
                // The loader and saved data are updated before the state is emitted, so they
                // already match what the UI receives.
                updateLoadMore(rankingId, listRs, page, size)
                replaceData(page, listRs?.list)
                val data = listRs?.list
                // A null data payload passes a null list here.
                val error = ResultMapper.emptyResult(listRs?.list)
                mutableState.updateAndGet {
                    CommonUiState(isLoading = false, data = data, error = error)
                }
            } else {
                val error = ResultMapper.fromDataResult(rs)
                mutableState.updateAndGet {
                    CommonUiState(isLoading = false, error = error)
                }
            }
        }

    }

    override fun onRestoreData(datas: List<Music>, page: Int) {
        // An empty restore leaves the state untouched, for example still loading.
        if (datas.isEmpty()) return
        mutableState.updateAndGet {
            it.copy(isLoading = false, data = datas, error = ResultMapper.emptyResult(datas))
        }
    }

    /**
     * Example: page 2 returning 20 items calls recordPage(2, 20). A null or empty list records
     * nothing.
     */
    private fun updateLoadMore(rankingId: Long, list: KwList<Music>?, page: Int, size: Int) {
        if (rankingLoader == null) {
            rankingLoader = RankingLoader()
            rankingLoader?.apply {
                pageSize = size
                this.rankingId = rankingId
                totalCount = list?.total?:0
            }
        }
        rankingLoader?.apply {
            list?.list?.run {
                if (this.size > 0) {
                    this@apply.recordPage(page, this.size)
                }
            }
        }
    }

    companion object {
        /**
         * One repository instance is shared by every view model built through Factory.
         */
        private val rankListRepository by lazy {
            HomeRecommendRepository()
        }

        private fun obtainRepository(): HomeRecommendRepository = rankListRepository

        fun createFactory(): ViewModelProvider.Factory {
            return Factory()
        }

        class Factory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored, and the result is always cast to the requested type.
                return RankingListViewModel(obtainRepository()) as T
            }
        }
    }
}
