/*
 * Forwards each ranking-list UI state from the view model's flow to the fragment. A loading state
 * shows the loading layout only when no data is displayed yet. Any other state tags the songs with
 * this page's source path, hands them to the list with an error code, and may start a one-time
 * auto-play.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.base.bean.Music
import app.display2.MusicListUtils
import app.display2.ResultMapper
import kotlinx.coroutines.flow.FlowCollector
import app.state.CommonUiState

class PagedDataCollector(private val fragment: RankingListFragment) :
    FlowCollector<CommonUiState<List<Music>>> {
    override suspend fun emit(value: CommonUiState<List<Music>>) {
        fragment.handleResult(value)
    }

    private suspend fun RankingListFragment.handleResult(result: CommonUiState<List<Music>>) {
        if (result.isLoading) {
            //如果有缓存，直接显示不展示loading
            if (isDataEmpty()) {
                showLoadingLayout()
            }
        } else {
            MusicListUtils.run { result.data.setSourcePath(
                getPagePath().generatePath(),
                true
            ) }
            // When the state carries no error, ResultMapper.failureStatus is passed as the code
            // instead.
            updateData(result.data?.toMutableList(), result.error?.customCode ?: ResultMapper.failureStatus)
            if (mAutoPlay) {
                // The flag is cleared before playing so later emissions never start playback
                // again, even if this list turns out empty.
                mAutoPlay = false
                if (!isDataEmpty()) {
                    autoPlayAllMusic()
                }
            }
        }
    }
}
