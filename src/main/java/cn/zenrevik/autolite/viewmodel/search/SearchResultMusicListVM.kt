/*
 * Provides paged song-list search results to the UI through searSongListFlow. Each searchSongList
 * call emits a loading state, fetches one page from the repository using the current page and the
 * configured size, records a successful list through the inherited load and replaceData, and emits
 * a final data or error state. page and searchKey persist between calls: callers adjust page with
 * setPage or nextPage before fetching, and reset returns both to their starting values.
 */
package cn.zenrevik.autolite.viewmodel.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.config2.AppConfigHolder
import app.display2.ResultMapper
import app.state.CommonUiState
import app.state.SaveDataViewModel
import cn.zenrevik.autolite.data.search.SearchResultRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.SongListInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SearchResultMusicListVM(private val repository: SearchResultRepository) : SaveDataViewModel<SongListInfo>() {


    private var page = 0
    private val pageSize = AppConfigHolder.impl.getPageSize()

    private val searSongListMutableFlow by lazy { MutableStateFlow(CommonUiState<KwList<SongListInfo>>(isLoading = true)) }
    val searSongListFlow by lazy { searSongListMutableFlow.stateIn(viewModelScope, SharingStarted.Lazily, searSongListMutableFlow.value) }

    private var searchKey: String? = null

    fun searchOnKeyChange(key: String?, onKeyChange: () -> Unit) {
        // A repeated key, a null key or isDataEmpty returning false makes this a no-op; after
        // reset clears searchKey, the same key can search again.
        if (searchKey != key && isDataEmpty() && key != null) {
            onKeyChange.invoke()
            searchSongList(key)
        }
    }


    /**
     * An empty list leaves the flow's current state untouched; otherwise the saved items and page
     * are wrapped in a new KwList and emitted as loaded.
     */
    override fun onRestoreData(datas: List<SongListInfo>, page: Int) {
        if (datas.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val data = KwList<SongListInfo>()
            data.setList(datas)
            data.setPage(page)
            searSongListMutableFlow.emit(
                CommonUiState(
                    isLoading = false,
                    data = data, error = ResultMapper.emptyResult(datas)
                )
            )
        }

    }

    override fun reset() {
        super.reset()
        page = 0
        searchKey = null
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun nextPage() {
        // Only moves the counter; nothing is fetched until searchSongList runs.
        page += 1
    }

    fun searchSongList(key: String) {
        viewModelScope.launch {
            searSongListMutableFlow.emit(
                CommonUiState(
                    isLoading = true,
                )
            )
            val dataResult = repository.searchSongListByKey(key, page, pageSize)
            // Recorded even when the request fails, so searchOnKeyChange will not retry that same
            // key.
            searchKey = key
            val data = if (dataResult.code == 0) dataResult.data else null
            val songList = data?.getList()

            val state =
                if (data != null && songList != null) {
                    // 记录获取到的歌单列表
                    load(songList, page, pageSize, data.getTotal())
                    // page is read again here after the fetch, so a setPage call made during the
                    // request changes which page the list is stored under.
                    replaceData(page, songList)
                    CommonUiState(
                        isLoading = false,
                        data = data, error = ResultMapper.emptyResult(data.getList())
                    )
                } else {
                    CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(dataResult))
                }
            searSongListMutableFlow.emit(state)
        }
    }


    companion object {
        fun createFactory(): ViewModelProvider.Factory = Factory()

        private class Factory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchResultMusicListVM(
                    SearchResultRepository()
                ) as T
            }
        }
    }
}
