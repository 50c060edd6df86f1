/*
 * Collects the view model's load-more state and mirrors it onto the fragment's refresh layout. For
 * NORMAL and NO_MORE it ends any running refresh and load; NORMAL keeps loading more enabled,
 * while NO_MORE turns it off so the user cannot pull for further pages. Every other state leaves
 * the layout unchanged. observe suspends while collection runs, so it must run in its own
 * coroutine.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.PlayControllerViewModel
import cn.zenrevik.autolite.playcontrol.loadmore.PlaylistLoadMoreMgr
import kotlinx.coroutines.flow.FlowCollector

/**
 * 加载更多状态观察器
 * 
 * 职责：
 * - 观察加载更多状态
 * - 更新下拉刷新控件状态
 */
class LoadMoreObserver(
    private val model: PlayControllerViewModel,
    private val fragment: NowPlayingFragment
) {
    
    private class LoadMoreStateCollector(
        private val fragment: NowPlayingFragment
    ) : FlowCollector<PlaylistLoadMoreMgr.LoadMoreState> {
        override suspend fun emit(value: PlaylistLoadMoreMgr.LoadMoreState) {
            handleLoadMoreState(value)
        }
        
        private fun handleLoadMoreState(state: PlaylistLoadMoreMgr.LoadMoreState) {
            // The layout is read anew at each emission; if it is null, that state is dropped, not
            // kept for later.
            val refreshLayout = fragment.refreshLayout ?: return
            when (state) {
                PlaylistLoadMoreMgr.LoadMoreState.NORMAL -> {
                    refreshLayout.finishRefresh(true)
                    refreshLayout.finishLoad(true)
                    refreshLayout.setLoadEnabled(true)
                }
                PlaylistLoadMoreMgr.LoadMoreState.NO_MORE -> {
                    refreshLayout.finishRefresh(true)
                    refreshLayout.finishLoad(true)
                    refreshLayout.setLoadEnabled(false)
                }
                else -> {}
            }
        }
    }
    
    /**
     * 开始观察加载更多状态
     */
    suspend fun observe() {
        model.loadMoreState.collect(LoadMoreStateCollector(fragment))
    }
}
