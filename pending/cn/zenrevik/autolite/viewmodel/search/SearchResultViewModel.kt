/*
 * Keeps search results for music, song lists and artists as three separate UI state streams fed by
 * one repository. Each search method first puts a loading state into its private mutable flow. It
 * then launches a coroutine in viewModelScope that queries the repository with the shared page and
 * pageSize, maps the answer to a UiState and publishes it. The public StateFlows wrap the private
 * ones through stateIn. page changes only through incrementPage and is never reset here.
 */
package cn.zenrevik.autolite.viewmodel.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cn.zenrevik.autolite.data.search.SearchResultRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo
import cn.zenrevik.base.bean.quku.SongListInfo

import app.config2.AppConfigHolder
import log.LogUtil
import state.UiState
import status.StatusMapper

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SearchResultViewModel(private val searchResultRepository: SearchResultRepository) :
    ViewModel() {
    /**
     * One counter serves all three search kinds, so advancing it for music also moves the next
     * artist or song list request forward.
     */
    private var page = 0
    /**
     * Read once at construction, so later config changes do not reach this instance.
     */
    private var pageSize = AppConfigHolder.impl.getPageSize()

    /**
     * The initial showLoading = true state means collectors see loading before any search has run.
     */
    private val searMusicMutableFlow by lazy {
        MutableStateFlow(UiState<KwList<Music>>(showLoading = true))
    }

    val searMusicFlow: StateFlow<UiState<KwList<Music>>> by lazy {
        // Lazily starts sharing with the first subscriber and keeps it until viewModelScope is
        // cancelled; the seed is whatever value the mutable flow holds when this property is first
        // read.
        searMusicMutableFlow.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            searMusicMutableFlow.value
        )
    }

    private val searSongListMutableFlow by lazy {
        MutableStateFlow(UiState<KwList<SongListInfo>>(showLoading = true))
    }

    val searSongListFlow: StateFlow<UiState<KwList<SongListInfo>>> by lazy {
        searSongListMutableFlow.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            searSongListMutableFlow.value
        )
    }

    private val searArtistMutableFlow by lazy {
        MutableStateFlow(UiState<KwList<ArtistInfo>>(showLoading = true))
    }

    fun incrementPage() {
        page++
    }

    val searArtistFlow: StateFlow<UiState<KwList<ArtistInfo>>> by lazy {
        searArtistMutableFlow.stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            searArtistMutableFlow.value
        )
    }

    fun searchArtist(key: String) {
        // Replacing the whole state drops earlier data and status, so the UI shows loading instead
        // of stale results.
        searArtistMutableFlow.update {
            UiState(showLoading = true)
        }
        // Earlier launches are not cancelled, so if two searches overlap, whichever finishes last
        // decides the final state.
        viewModelScope.launch {
            val apiResult = searchResultRepository.searchArtist(key, page, pageSize = pageSize)
            // Three outcomes: errCode 0 with a non-null list gives data plus a status from the
            // list; errCode 0 with a null list, or any non-zero errCode, gives no data and a
            // status mapped from the whole result.
            val rqResult: UiState<KwList<ArtistInfo>> = if (apiResult.errCode == 0) {
                val rs = if (apiResult.getResult()?.list != null) {
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromList(apiResult.getResult()?.list),
                        data = apiResult.getResult()
                    )
                } else {
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromResult(apiResult)
                    )
                }
                rs
            } else {
                UiState(
                    showLoading = false,
                    status = StatusMapper.fromResult(apiResult)
                )
            }
            // Publishing happens only after the repository call returns, so the loading state set
            // above stays until then.
            searArtistMutableFlow.update { rqResult }
        }
    }

    fun searchMusic(key: String) {
        searMusicMutableFlow.update {
            UiState(showLoading = true)
        }
        viewModelScope.launch {
            val apiResult = searchResultRepository.searchMusic(key, page, pageSize = pageSize)
            val rqResult: UiState<KwList<Music>> = if (apiResult.errCode == 0) {
                val list = apiResult.getResult()?.list
                // Same three-way mapping as searchArtist.
                val rs = if (apiResult.getResult()?.list != null) {
                    // Logging only; it records pageTotal against the size of the page just
                    // received and does not affect the state.
                    LogUtil.info("SearchResultViewModel", "pageTotal:${apiResult.getResult()?.pageTotal},curSize:${list?.size},page:${page}")
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromList(apiResult.getResult()?.list),
                        data = apiResult.getResult()
                    )
                } else {
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromResult(apiResult)
                    )
                }
                rs
            } else {
                UiState(
                    showLoading = false,
                    status = StatusMapper.fromResult(apiResult)
                )
            }
            searMusicMutableFlow.update { rqResult }
        }
    }

    fun searchSongList(key: String) {
        searSongListMutableFlow.update {
            UiState(showLoading = true)
        }
        viewModelScope.launch {
            val apiResult = searchResultRepository.searchSongList(key, page, pageSize = pageSize)
            val rqResult: UiState<KwList<SongListInfo>> = if (apiResult.errCode == 0) {
                // Same mapping again, for song lists.
                val rs = if (apiResult.getResult()?.list != null) {
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromList(apiResult.getResult()?.list),
                        data = apiResult.getResult()
                    )
                } else {
                    UiState(
                        showLoading = false,
                        status = StatusMapper.fromResult(apiResult)
                    )
                }
                rs
            } else {
                UiState(
                    showLoading = false,
                    status = StatusMapper.fromResult(apiResult)
                )
            }
            // Overlapping song list searches end with whichever request completed last.
            searSongListMutableFlow.update { rqResult }
        }
    }

    companion object {
        fun viewModelFactory() = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // modelClass is ignored and a new repository is built on each call; the unchecked
                // cast only suits requests for SearchResultViewModel.
                return SearchResultViewModel(SearchResultRepository()) as T
            }
        }
    }
}
