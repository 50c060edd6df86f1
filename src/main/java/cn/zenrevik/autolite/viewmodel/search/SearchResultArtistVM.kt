/*
 * Holds the artist search-result state. searchArtist emits a loading state, asks the repository
 * for one page at the current page and configured page size, passes a successful list to the
 * inherited load and replaceData, then emits either that data or an error on the flow the UI
 * collects. The page counter and last search key persist between calls, so setPage or nextPage
 * must run before the next searchArtist; reset clears both.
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
import cn.zenrevik.base.bean.quku.ArtistInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger2

class SearchResultArtistVM(private val repository: SearchResultRepository) : SaveDataViewModel<ArtistInfo>() {

    private var page = 0
    private val pageSize = AppConfigHolder.impl.getPageSize()

    private val searArtistMutableFlow by lazy { MutableStateFlow(CommonUiState<KwList<ArtistInfo>>(isLoading = true)) }
    /**
     * Sharing starts with the first collector and begins from whatever the mutable flow holds at
     * that moment, which is the loading state until a search or restore emits.
     */
    val searArtistFlow by lazy { searArtistMutableFlow.stateIn(viewModelScope, SharingStarted.Lazily, searArtistMutableFlow.value) }

    /**
     * Set only after the repository call returns, so while a request is in flight the same key can
     * still pass the check in searchOnKeyChange.
     */
    private var searchKey: String? = null

    fun searchOnKeyChange(key: String?, onKeyChange: () -> Unit) {
        Logger2.log("SearchResultArtistVM", "keyChangeSearch")
        // Runs only for a non-null key that differs from the last one searched and while
        // isDataEmpty is true; the callback fires before the search is launched.
        if (searchKey != key && isDataEmpty() && key != null) {
            onKeyChange.invoke()
            searchArtist(key)
        }
    }


    override fun onRestoreData(datas: List<ArtistInfo>, page: Int) {
        if (datas.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val data = KwList<ArtistInfo>()
            data.setList(datas)
            data.setPage(page)
            searArtistMutableFlow.emit(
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
        page += 1
    }

    fun searchArtist(key: String) {
        viewModelScope.launch {
            searArtistMutableFlow.emit(
                CommonUiState(
                    isLoading = true,
                )
            )
            val dataResult = repository.searchArtistByKey(key, page, pageSize)
            Logger2.log("SearchResultArtistVM", "searchArtist")
            searchKey = key
            // Any non-zero code is treated as failure, even when data is present.
            val data = if (dataResult.code == 0) dataResult.data else null
            val artists = data?.getList()
            val state =
                if (data != null && artists != null) {
                    // 记录获取到的歌手列表
                    load(artists, page, pageSize, data.getTotal())
                    replaceData(page, artists)
                    CommonUiState(
                        isLoading = false,
                        data = data, error = ResultMapper.emptyResult(data.getList())
                    )
                } else {
                    // The error state carries no data, so the previously emitted list is not part
                    // of this state.
                    CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(dataResult))
                }

            searArtistMutableFlow.emit(state)
        }
    }


    companion object {
        fun createFactory(): ViewModelProvider.Factory = Factory()

        private class Factory : ViewModelProvider.Factory {
            // modelClass is ignored; every request gets this view model.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchResultArtistVM(
                    SearchResultRepository()
                ) as T
            }
        }
    }
}
