/*
 * Loads artist category lists and publishes them to observers as a StateFlow of CommonUiState.
 * fetchAllTypeArtistData marks the state as loading, calls the repository in viewModelScope, then
 * publishes either the list or a mapped error. On success it also passes the list to replaceData.
 * onRestoreData republishes a saved non-empty list without fetching.
 */
package cn.zenrevik.autolite.viewmodel.artist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.data.artist.ArtistsRepository
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.display2.ResultMapper
import app.state.CommonUiState

class ArtistsViewModel(
    private val repository: ArtistsRepository,
) : BaseSaveDataVM<ArtistCategoryInfo>() {

    companion object {
        /**
         * Created on first use and shared by every view model this factory builds.
         */
        private val repository: ArtistsRepository by lazy { ArtistsRepository() }

        fun createFactory(): ViewModelProvider.Factory {
            return ArtistsViewModelFactory()
        }

        private class ArtistsViewModelFactory() : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ArtistsViewModel(repository = repository) as T
        }
    }

    private var mutableState =
        MutableStateFlow<CommonUiState<List<ArtistCategoryInfo>>>(CommonUiState(isLoading = true))
    /**
     * Sharing starts with the first collector, and the current loading state is the initial value.
     */
    val state:StateFlow<CommonUiState<List<ArtistCategoryInfo>>> = mutableState.stateIn(viewModelScope, SharingStarted.Lazily,mutableState.value)

    var pageIndex = 0


    override fun onRestoreData(datas: List<ArtistCategoryInfo>, index: Int) {
        // An empty restored list is ignored, so the state keeps its earlier value, such as the
        // initial loading state.
        if (datas.isEmpty()) {
            return
        }
        mutableState.update {
            CommonUiState(
                isLoading = false,
                error = ResultMapper.emptyResult(datas),
                data = datas
            )
        }
    }

    fun fetchAllTypeArtistData() {
        // Clearing data here means collectors see no stale list while the request runs.
        mutableState.update { CommonUiState(isLoading = true, data = null) }
        viewModelScope.launch {
            val result = repository.fetchAllTypeArtistsData()
            // code 0 means the fetch succeeded
            if (result.code == 0) {
                val items = result.data
                mutableState.update {
                    CommonUiState(
                        isLoading = false,
                        error = ResultMapper.emptyResult(items),
                        data = items
                    )
                }
                // Only reached when the code is 0.
                replaceData(0,items)
                return@launch
            }
            // Any nonzero code ends loading with a mapped error and no data.
            mutableState.update {
                CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(result))
            }

        }

    }
}
