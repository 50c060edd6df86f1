/*
 * Exposes the play-list paging manager to the UI through a ViewModel. It builds
 * PlaylistLoadMoreMgr lazily on viewModelScope and turns its load-more flow into a StateFlow. The
 * public methods only forward to the manager, and onCleared cancels any load still running.
 */
package cn.zenrevik.autolite.playcontrol

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.autolite.playcontrol.loadmore.PlaylistLoadMoreMgr
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import logging.Logger2

class PlayControllerViewModel : ViewModel() {


    companion object {
        /**
         * The factory ignores modelClass and always returns a PlayControllerViewModel, so it fits
         * only this type.
         */
        fun factory() = object : androidx.lifecycle.ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PlayControllerViewModel() as T
            }
        }
    }

    /* 本模块负责处理播放列表的自动加载下一页功能
     */
    private val loadMoreMgrLazy = lazy {
        PlaylistLoadMoreMgr(viewModelScope)
    }


    private val loadMoreMgr: PlaylistLoadMoreMgr
        get() = loadMoreMgrLazy.value


    /**
     * Reading loadMoreMgr here builds the lazy manager while the ViewModel is being constructed;
     * with Lazily, collection starts at the first subscriber, and until then the state reads
     * NO_MORE.
     */
    val loadMoreState =
        loadMoreMgr.loadMoreStateFlow.stateIn(
            scope = viewModelScope,
            SharingStarted.Lazily,
            PlaylistLoadMoreMgr.LoadMoreState.NO_MORE
        )


    override fun onCleared() {
        super.onCleared()
        loadMoreMgr.cancelLoad()
        Logger2.debug("PlayControllerViewModel", "ViewModel cleared")
    }

    fun loadMore() {
        loadMoreMgr.restorePagingParam()
    }

    fun reset() {
        loadMoreMgr.loadMore()
    }

    fun setPlaylist(loadMoreBase: LoadMoreBase?, playListFrom: String) {
        loadMoreMgr.setPagingParam(loadMoreBase, playListFrom)
    }

}
