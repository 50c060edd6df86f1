/*
 * Holds the search screen's state: the current search key, the hot-word list and the association
 * suggestions, each exposed as a read-only StateFlow backed by a private MutableStateFlow. Fetches
 * run in viewModelScope through the repository and publish loading, data or error states via
 * CommonUiState. Hot words are reloaded whenever the app-scoped shared event stream asks for a
 * refresh. The nested factory builds instances around one lazily created repository.
 */
package cn.zenrevik.autolite.viewmodel.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import logging.Logger2
import app.shared.SharedViewModel
import app.state.CommonUiState
import app.state.SingleShotViewModel
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.data.search.SearchRepository
import cn.zenrevik.base.util.NumberUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import search.SearchKey
import java.util.Random
import kotlin.math.abs

class SearchViewModel(
    private val searchRepository: SearchRepository,
) : SingleShotViewModel() {

    private val mutableSearchState = MutableStateFlow<SearchKey?>(null)
    /**
     * Lazily starts sharing on the first subscriber and seeds it with the current value, so late
     * collectors still see the latest key.
     */
    val searchState: StateFlow<SearchKey?> = mutableSearchState.stateIn(viewModelScope, SharingStarted.Lazily,  mutableSearchState.value)

    var associationVisible = false
    private var hotWordsEmpty: Boolean = true
    var keyword: String  = ""

    private val mutableHotWords = MutableStateFlow(CommonUiState<List<String>>(isLoading = false))
    val hotWords = mutableHotWords.stateIn(viewModelScope, SharingStarted.Lazily, mutableHotWords.value)

    /**
     * Starts in the loading state with no data, so hasAssociation returns false until a fetch
     * succeeds.
     */
    private val associationMutableStateFlow: MutableStateFlow<CommonUiState<List<String>>> by lazy {
        MutableStateFlow(CommonUiState(isLoading = true))
    }

    val associationStateFlow: StateFlow<CommonUiState<List<String>>> by lazy {
        associationMutableStateFlow.stateIn(viewModelScope, SharingStarted.Lazily, associationMutableStateFlow.value)
    }

    init {
        // The shared ViewModel is scoped to the application instance, so every search screen
        // listens to the same event source.
        val mediaRoot = ViewModelProvider(KwApp.getInstance(), SharedViewModel.createFactory()).get(SharedViewModel::class.java)
        viewModelScope.launch {
            // Collection runs until viewModelScope is cancelled when this ViewModel is cleared.
            mediaRoot.eventFlow().collect {
                if (it?.shouldRefresh() == true) {
                    fetchSearchHotWords()
                }
            }
        }
    }


    // Takes up to nine consecutive items starting at a random position.
    private fun randomSubList(list: List<String>?): List<String>? {
        if (list == null) {
            return null
        }
        val newList = mutableListOf<String>()
        // The start is bounded by size minus 8 so a full window fits, e.g. size 20 gives a bound
        // of 12, and start 11 yields items 11 through 19.
        val start = randomIndex(list.size - 8)
        for (i in start until list.size) {
            if (i - start > 8) {
                break
            }
            newList.add(list[i])
        }
        return newList
    }
    private fun randomIndex(max: Int): Int {
        // Seeding with the current millisecond means two calls in the same millisecond produce the
        // same index.
        val random = Random(System.currentTimeMillis()).nextInt()
        // abs of Int.MIN_VALUE overflows and stays negative, so that value takes its own branch.
        return if (Int.MIN_VALUE == random) {
            NumberUtils.safeModInt(Int.MIN_VALUE, max)
        } else {
            NumberUtils.safeModInt(abs(random), max)
        }
    }

    fun reset() {
        associationVisible = false
        keyword = ""
        mutableSearchState.value = null
    }

    fun fetchSearchAssociation(key: String) {
        if (key.isEmpty()) {
            Logger2.log("SearchViewModel", "fetchSearchAssociation key empty")
            return
        }
        viewModelScope.launch {
            // Puts the state back to loading first so observers drop the previous key's
            // suggestions.
            associationMutableStateFlow.value = CommonUiState(isLoading = true)
            val result = searchRepository.fetchSearchAssociation(key)
            if (result.code == 0 && result.data != null) {
                val newList = mutableListOf<String>()
                // Copies into a new list so the published state does not share the repository's
                // list.
                newList.addAll(result.data!!)
                associationMutableStateFlow.value = CommonUiState(isLoading = false, data = newList)
            } else {
                associationMutableStateFlow.value = CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(result))
            }
        }
    }

    fun fetchSearchHotWords() {
        // Skips while a fetch is in flight; the initial state is not loading, so the first call
        // always proceeds.
        if (mutableHotWords.value.isLoading) {
            return
        }
        viewModelScope.launch {
            mutableHotWords.value = CommonUiState(isLoading = true)
            val result = searchRepository.fetchSearchHotWords()
            if (result.code == 0){
                // On success the list is cut to a random window of up to nine words; a null data
                // list stays null.
                val newData = randomSubList(result.data)
                hotWordsEmpty = newData.isNullOrEmpty()
                mutableHotWords.value = CommonUiState(isLoading = false, data = newData)
            } else {
                mutableHotWords.value = CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(result))
            }
        }
    }

    fun selectSearchItem(index: Int) {
        // Mutates the current key in place, so StateFlow emits nothing new; collectors see the
        // index only on their next read.
        mutableSearchState.value?.index = index
    }

    fun setSearchState(searchKey: SearchKey?) {
        mutableSearchState.value = searchKey
    }

    fun clearAssociation() {
        viewModelScope.launch {
            // Resetting to loading with no data makes hasAssociation report false.
            associationMutableStateFlow.value = CommonUiState(isLoading = true)
        }
    }

    fun hasAssociation(): Boolean {
        return !associationMutableStateFlow.value.data.isNullOrEmpty()
    }

    companion object {
        fun createFactory(): ViewModelProvider.Factory = SearchViewModelFactory()
        /**
         * One repository is created on first use and shared by every ViewModel this factory
         * builds.
         */
        private val repoLazy = lazy {SearchRepository()}
        private fun resolveRepository(): SearchRepository {
            return repoLazy.value
        }
    }

    class SearchViewModelFactory internal constructor() : ViewModelProvider.Factory {
        /**
         * The requested class is ignored; the factory always returns a SearchViewModel, cast
         * unchecked to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SearchViewModel(resolveRepository()) as T
        }
    }
}
