/*
 * Fetches the daily recommended music list through RecommendRepository and exposes it as a
 * CommonUiState stream. fetchDailyRecommend first resets the state to loading with no data. It
 * then awaits the repository in viewModelScope. A zero code publishes the data along with the
 * empty-result mapping. Any other code publishes only a mapped error. The companion Factory gives
 * every instance one lazily created repository.
 */
package cn.zenrevik.autolite.viewmodel.recommend

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import app.state.CommonUiState
import app.state.SingleShotViewModel
import cn.zenrevik.autolite.data.recommend.RecommendRepository
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch

class RecommendViewModel(private val recommendRepository: RecommendRepository): SingleShotViewModel() {

    private val mutableState = MutableStateFlow(
        CommonUiState<List<Music>>(
            isLoading = true
        )
    )
    /**
     * Uses the current value as the initial value, so early collectors see loading before sharing
     * starts on the first subscriber.
     */
    val stateFlow: StateFlow<CommonUiState<List<Music>>> = mutableState.stateIn(viewModelScope, SharingStarted.Lazily, mutableState.value)

    fun fetchDailyRecommend() {
        // Resets the whole state, so old data never shows while a new request runs.
        mutableState.updateAndGet { CommonUiState(isLoading = true, data = null) }
        viewModelScope.launch {
            val rs = recommendRepository.testFetchRecommendData()
            if (rs.code == 0) {
                val data = rs.data
                val emptyResult = ResultMapper.emptyResult(data)
                // Copying the just-reset state means only these three fields carry meaning here.
                mutableState.updateAndGet { it.copy(isLoading = false, data = data, error = emptyResult) }
            } else {
                val dataResultFail = ResultMapper.fromDataResult(rs)
                // On failure the state keeps no data and holds only the mapped error.
                mutableState.updateAndGet { CommonUiState(isLoading = false, error = dataResultFail) }
            }
        }
    }

    companion object {
        private val recommendRepository by lazy {
            RecommendRepository()
        }

        private fun obtainRepository(): RecommendRepository = recommendRepository

        fun createFactory(): ViewModelProvider.Factory {
            return Factory()
        }

        class Factory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and casts, so this factory only serves this view model.
                return RecommendViewModel(obtainRepository()) as T
            }
        }
    }
}
