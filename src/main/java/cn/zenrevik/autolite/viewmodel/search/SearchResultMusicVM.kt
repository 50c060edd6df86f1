/*
 * Searches music by keyword one page at a time and publishes loading, error and result states
 * through a state flow. searchMusic emits a loading state and asks the repository for the current
 * page. It then emits either an error built from the result or the fetched list, after passing the
 * items to the base class's load and replaceData. onRestoreData republishes items handed back by
 * the base class without a new request. Only nextPage and reset change page, so nextPage must run
 * before searchMusic to fetch the following page.
 */
package cn.zenrevik.autolite.viewmodel.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config2.AppConfigHolder
import app.display2.ResultMapper
import logging.Logger2
import app.state.CommonUiState
import app.state.SaveDataViewModel
import cn.zenrevik.autolite.data.search.SearchResultRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchResultMusicVM(private val searchResultRepository: SearchResultRepository) : SaveDataViewModel<Music>() {
    /**
     * Set before the request starts, so searchIfKeyChanged compares against the last requested key
     * even while it is still loading.
     */
    var keyword: String? = null
        private set
    /**
     * Starts at 0 and is sent to the repository unchanged.
     */
    var page = 0
    private val pageSize = AppConfigHolder.impl.getPageSize()
    private val searMusicMutableFlow: MutableStateFlow<CommonUiState<KwList<Music>>> by lazy {
        MutableStateFlow(
            CommonUiState(isLoading = true)
        )
    }
    /**
     * Collection of the upstream begins only when the first subscriber arrives, and it starts from
     * the mutable flow's current value.
     */
    val searMusicFlow: StateFlow<CommonUiState<KwList<Music>>> by lazy {
        searMusicMutableFlow.stateIn(
            viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = searMusicMutableFlow.value
        )
    }

    companion object {
        fun factory(): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return SearchResultMusicVM(
                        searchResultRepository = SearchResultRepository(),
                    ) as T
                }
            }
        }
    }

    fun searchMusic(key: String) {
        keyword = key
        viewModelScope.launch {
            searMusicMutableFlow.emit(CommonUiState(isLoading = true))
            val result = searchResultRepository.searchMusic(key, page, pageSize)
            // Only code 0 counts as success; any other code yields an error state with no data.
            if (result.code == 0) {
                val list: KwList<Music>? = result.data
                val curList: List<Music>? = list?.list
                // A success code with a null container or a null item list is still reported as an
                // error.
                if (list == null || curList == null) {
                    searMusicMutableFlow.emit(
                        CommonUiState(
                            isLoading = false,
                            error = ResultMapper.fromDataResult(result)
                        )
                    )
                } else {
                    Logger2.debug(
                        "SearchResultMusicVM",
                        "pageTotal:${list.total},curSize:${curList.size},page:$page"
                    )
                    // The items go to the base class before the state is emitted, with load called
                    // before replaceData.
                    load(curList, page, pageSize, list.total)
                    replaceData(page, curList)
                    searMusicMutableFlow.emit(
                        CommonUiState(
                            isLoading = false,
                            error = ResultMapper.emptyResult(list.list),
                            data = list
                        )
                    )
                }
            } else {
                searMusicMutableFlow.emit(
                    CommonUiState(
                        isLoading = false,
                        error = ResultMapper.fromDataResult(result)
                    )
                )
            }
        }
    }

    override fun onRestoreData(datas: List<Music>, page: Int) {
        // An empty restore leaves the current state untouched.
        if (datas.isEmpty()) return
        viewModelScope.launch {
            val list = KwList<Music>()
            list.list = datas
            list.page = page
            searMusicMutableFlow.emit(
                CommonUiState(
                    isLoading = false,
                    error = ResultMapper.emptyResult(datas),
                    data = list
                )
            )
        }
    }

    fun nextPage() {
        page++
    }

    fun searchIfKeyChanged(key: String?, onKeyChange: () -> Unit) {
        // For example, the same key twice searches once; a new key while data is held does not
        // search at all.
        if (keyword != key && isDataEmpty() && key != null) {
            onKeyChange()
            searchMusic(key)
        }
    }

    /**
     * After this, any non-null key passes the keyword check again.
     */
    override fun reset() {
        super.reset()
        page = 0
        keyword = null
    }
}
