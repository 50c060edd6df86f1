/*
 * Holds the UI state for the user's collected song lists: a paged list, the result of a collect or
 * uncollect request, and the collect status of one song list. Each fetch method first sets a
 * loading state, then launches a coroutine in viewModelScope that calls the repository. A result
 * code of 0 becomes data; any other code becomes an error through ResultMapper. An observer
 * registered with EventBus in init hears collect changes made elsewhere, updates the base class's
 * saved items, and may republish the list. The observer is detached in onCleared.
 */
package cn.zenrevik.autolite.viewmodel.collect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import cn.zenrevik.autolite.data.collect.CollectRepository
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.quku.BaseQukuItem
import cn.zenrevik.base.bean.quku.SongListInfo

import app.display2.ResultMapper

import events.EventBus

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import listener.QukuItemListener

import logging.Logger2

import x.ThemeColors

import playlist.CollectStatusResult

import app.state.CommonUiState
import app.state.PagingUiState
import app.state.SaveDataViewModel

class CollectSongListViewModel(
    private val collectMusicRepository: CollectRepository,
) : SaveDataViewModel<SongListInfo>() {

    /**
     * The list starts in a loading state before any fetch runs. stateIn with Lazily starts sharing
     * at the first subscriber and takes the current value as its initial value.
     */
    private val mutableSongListState = MutableStateFlow(PagingUiState<KwList<SongListInfo>>(isLoading = true))
    private val songListState = mutableSongListState.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        mutableSongListState.value
    )

    private val mutableCollectEvent = MutableStateFlow(CommonUiState<Boolean>(isLoading = true))
    /**
     * shareIn keeps no replay cache here. A collector that subscribes after sharing has started
     * gets only later updates, not the latest value.
     */
    val collectEventFlow: SharedFlow<CommonUiState<Boolean>> = mutableCollectEvent.shareIn(
        viewModelScope,
        SharingStarted.Lazily
    )

    private val mutableCollectStatus = MutableStateFlow(CommonUiState<CollectStatusResult>(isLoading = true))
    private val collectStatus = mutableCollectStatus.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        mutableCollectStatus.value
    )

    // 收藏状态变化通知
    private val collectObserver = object : QukuItemListener {
        override fun onItemChanged(item: BaseQukuItem?, isCollect: Boolean) {
            // Only SongListInfo items are acted on; any other item type is logged and ignored.
            val isSongListInfo = item is SongListInfo
            Logger2.info(
                "CollectSongListViewModel",
                "[ICollectObserver_update] isCollect: $isCollect, item: ${item?.name}, isSongListInfo: $isSongListInfo"
            )
            if (isSongListInfo) {
                if (isCollect) {
                    handleCollected(item)
                } else {
                    handleUncollected(item)
                }
            }
        }
    }

    init {
        // Registers with the same token that onCleared passes to detach, so both calls must keep
        // using one token.
        EventBus.getInstance().attach(ThemeColors.instance.getToken1(), collectObserver)
    }

    private fun handleCollected(songListInfo: SongListInfo) {
        // The list is only republished when the base-class call reports a change, so a
        // notification that alters nothing triggers no state update.
        val isChanged = addUnique(songListInfo)
        if (isChanged) {
            restoreListDatasIfNeed()
        }
    }

    private fun handleUncollected(songListInfo: SongListInfo) {
        val isChanged = removeData(songListInfo)
        if (isChanged) {
            restoreListDatasIfNeed()
        }
    }

    /**
     * @param page 指定获取哪一页的歌单
     * @param pageSize 指定获取指定页下总的歌单个数
     */
    fun fetchCollectSongList(page: Int, pageSize: Int) {
        // Clears data while loading, so collectors don't keep showing the previous page during the
        // request.
        mutableSongListState.update { PagingUiState(isLoading = true, data = null) }
        viewModelScope.launch {
            val resultData = collectMusicRepository.fetchCollectedSongLists(page, pageSize)
            if (resultData.code == 0) {
                // Both base-class calls receive the raw list, which is null when the response
                // carries no data.
                load(resultData.data?.list, page, pageSize, resultData.data?.total)
                replaceData(page, resultData.data?.list)
                mutableSongListState.update {
                    // isLoadMore marks pages after the first. For example, page 0 gives false and
                    // page 2 gives true. The error field is derived from the list by emptyResult
                    // even on success.
                    PagingUiState(
                        isLoading = false,
                        isLoadMore = page > 0,
                        error = ResultMapper.emptyResult(resultData.data?.list),
                        data = resultData.data
                    )
                }
            } else {
                // On failure no data is set and isLoadMore is false, whatever page was requested.
                mutableSongListState.update {
                    PagingUiState(
                        isLoading = false,
                        isLoadMore = false,
                        error = ResultMapper.fromDataResult(resultData)
                    )
                }
            }
        }
    }

    fun fetchCollectStatus(songListInfo: SongListInfo) {
        Logger2.debug("CollectSongListViewModel", "[fetchCollectStatus] songListInfo: ${songListInfo.name}")
        // Resets the status to loading with no data before each request, so an old status is never
        // shown for a new song list.
        mutableCollectStatus.update { CommonUiState(isLoading = true, data = null) }
        viewModelScope.launch {
            val resultData = collectRepository.fetchCollectStatus(songListInfo)
            Logger2.debug("CollectSongListViewModel", "[fetchCollectStatus] resultData: $resultData, code: ${resultData.data?.code}, msg: ${resultData.data?.message}")
            if (resultData.code == 0) {
                mutableCollectStatus.update {
                    CommonUiState(isLoading = false, data = resultData.data)
                }
            } else {
                mutableCollectStatus.update {
                    CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(resultData))
                }
            }
        }
    }

    /**
     * op is passed to the repository unchanged.
     */
    fun fetchToCollectSongList(songListInfo: SongListInfo, op: Int) {
        mutableCollectEvent.update { CommonUiState(isLoading = true, data = null) }
        Logger2.debug("CollectSongListViewModel", "[fetchToCollectSongList] songListInfo: ${songListInfo.name}, op: $op")
        viewModelScope.launch {
            val resultData = collectRepository.fetchToCollectSongList(songListInfo, op)
            Logger2.debug("CollectSongListViewModel", "[fetchToCollectSongList] result: $resultData, data: ${resultData.data}, extra: ${resultData.extra}")
            if (resultData.code == 0) {
                mutableCollectEvent.update {
                    CommonUiState(
                        isLoading = false,
                        data = resultData.data
                    )
                }
            } else {
                mutableCollectEvent.update {
                    CommonUiState(isLoading = false, error = ResultMapper.fromDataResult(resultData))
                }
            }
        }
    }

    /**
     * Rebuilds the list state only from the given items and page. isLoadMore is always false, and
     * the total is not set.
     */
    override fun onRestoreData(datas: List<SongListInfo>, page: Int) {
        mutableSongListState.update {
            PagingUiState(
                isLoading = false,
                isLoadMore = false,
                error = ResultMapper.emptyResult(datas),
                data = KwList<SongListInfo>().also {
                    it.list = datas
                    it.page = page
                })
        }
    }

    override fun onCleared() {
        // Detaches the observer before super.onCleared, so no notification arrives for a cleared
        // ViewModel.
        EventBus.getInstance().detach(ThemeColors.instance.getToken1(), collectObserver)
        super.onCleared()
    }

    override fun isSameItem(item: SongListInfo?, data: SongListInfo?): Boolean {
        // Two song lists count as the same when their ids are equal; a null data never matches.
        return data != null && item?.id == data.id
    }

    fun getSongListStateFlow(): StateFlow<PagingUiState<KwList<SongListInfo>>> = songListState
    fun getCollectStatusFlow(): StateFlow<CommonUiState<CollectStatusResult>> = collectStatus

    companion object {
        /**
         * Created on first use, then shared by every instance built through the factory.
         */
        private val collectRepository by lazy { CollectRepository() }

        fun createFactory(): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // modelClass is ignored and a new CollectSongListViewModel is always returned,
                    // which is why the unchecked cast is suppressed.
                    return CollectSongListViewModel(collectRepository) as T
                }
            }
    }
}
