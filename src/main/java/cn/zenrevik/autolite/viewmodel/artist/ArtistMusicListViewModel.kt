/*
 * Loads one artist's songs page by page through the repository and publishes the loading flag,
 * data and error as a single CommonUiState stream. fetchArtistMusic first posts a loading state,
 * then fetches the page in viewModelScope. On code 0 it creates or reuses the ArtistLoader, hands
 * the page to replaceData, reports trace info and posts the list; on any other code it posts only
 * the mapped error. onRestoreData rebuilds the state from restored songs, but only once a
 * successful fetch has created the loader, because it takes the artist from it.
 */
package cn.zenrevik.autolite.viewmodel.artist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.artist.ArtistMusicHolder
import app.display2.ResultMapper
import logging.Logger2
import app.state.CommonUiState
import app.stats3.StatReporter
import cn.zenrevik.autolite.data.artist.ArtistMusicListRepository
import cn.zenrevik.autolite.playcontrol.loadmore.ArtistLoader
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.ArtistInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 艺术家名下歌曲 ViewModel
 *
 * 通过 [ArtistMusicListRepository] 获取数据，使用 [CommonUiState] 提供强类型的页面状态。
 *
 * 支持分页加载，由 [ArtistLoader] 管理翻页逻辑。
 *
 * @property mutableState 内部可变的 UI 状态流
 * @property state 对外暴露的 UI 状态流
 */
class ArtistMusicListViewModel(
    private val musicListRepository: ArtistMusicListRepository,
) : BaseSaveDataVM<Music>() {

    /**
     * Starts with isLoading true, so collectors see a loading state before the first fetch is
     * issued.
     */
    private var mutableState = MutableStateFlow(
        CommonUiState<ArtistMusicHolder>(isLoading = true)
    )

    /**
     * 页面 UI 状态流。
     *
     * 包含加载状态、错误信息以及艺术家歌曲列表数据（[ArtistMusicHolder]）。
     */
    val state: StateFlow<CommonUiState<ArtistMusicHolder>> = mutableState.stateIn(
        viewModelScope,
        kotlinx.coroutines.flow.SharingStarted.Lazily,
        mutableState.value
    )

    /** 艺术家歌曲的分页加载辅助类 */
    private var loadMoreHelper: ArtistLoader? = null

    /**
     * 获取加载更多时的分页参数副本。
     *
     * @return [ArtistLoader] 的副本，若尚未初始化则返回 null
     */
    fun getLoadMoreInfo() = loadMoreHelper?.let {
        it.copy()
    }

    /**
     * 初始化或复用加载更多辅助类，并记录当前页。
     *
     * @param artist 艺术家信息
     * @param result 当前页结果
     * @param start 当前页起始偏移
     * @param pageSize 每页大小
     */
    private fun initLoadMore(
        artist: ArtistInfo,
        result: KwList<Music>?, start: Int, pageSize: Int
    ) {
        // The loader is built only on the first successful fetch, and later fetches reuse it, so
        // pageSize, artist and totalCount keep their first-page values. For example, a first fetch
        // with start 0, pageSize 30 and total 100 sets totalCount to 100, and a second fetch with
        // start 30 only adds recordPage(30, size).
        this.loadMoreHelper = (loadMoreHelper ?: ArtistLoader().apply {
            this.pageSize = pageSize
            this.artist = artist
            // A null result sets totalCount to 0.
            totalCount = result?.total ?: 0
        }).also {
            // A page is recorded only when its list is non-null and non-empty.
            result?.list?.size?.let { size ->
                if (size > 0) {
                    it.recordPage(start, size)
                }
            }
        }

    }

    /**
     * 恢复数据回调，用恢复的数据更新 UI 状态。
     *
     * @param datas 恢复的数据列表
     * @param total 数据总数
     */
    override fun onRestoreData(datas: List<Music>, total: Int) {
        // Without a loader (no successful fetch yet), nothing is restored and the state is left
        // unchanged.
        loadMoreHelper?.artist?.let {
            val holder = ArtistMusicHolder(it, datas)
            mutableState.update {
                CommonUiState(
                    data = holder,
                    isLoading = false,
                    error = ResultMapper.emptyResult(datas)
                )
            }
        }
    }

    /**
     * 获取指定艺术家的歌曲列表。
     *
     * @param artistInfo 艺术家信息
     * @param start 起始偏移量
     * @param pageSize 每页大小
     */
    fun fetchArtistMusic(artistInfo: ArtistInfo, start: Int, pageSize: Int) {
        // The loading state carries the artist with a null song list.
        mutableState.update {
            CommonUiState(isLoading = true, data = ArtistMusicHolder(artistInfo, null))
        }
        viewModelScope.launch {
            Logger2.info(TAG, "[fetchArtistMusic] artistName:${artistInfo.name}")
            val result = musicListRepository.fetchArtistMusicListData(
                artistInfo,
                start,
                pageSize
            )
            // Only code 0 counts as success; any other code leaves the loader and saved data
            // untouched.
            if (result.code == 0) {
                val kuwoResult = result.data
                initLoadMore(artistInfo, kuwoResult, start, pageSize)
                replaceData(start, result.data?.list)
                StatReporter.fillMusicTraceInfo(
                    artistInfo,
                    kuwoResult
                )
                // A success with null data still posts a state, with a null list and the error
                // taken from emptyResult.
                val holder = ArtistMusicHolder(artistInfo, kuwoResult?.list)
                mutableState.update {
                    CommonUiState(
                        data = holder,
                        isLoading = false,
                        error = ResultMapper.emptyResult(kuwoResult?.list)
                    )
                }
            } else {
                // The error state has no data, so the artist set during loading is dropped.
                mutableState.update {
                    CommonUiState(
                        isLoading = false,
                        error = ResultMapper.fromDataResult(result)
                    )
                }
            }
        }
    }

    /**
     * Every view model built by this factory shares one lazily created repository.
     */
    companion object {
        /** 日志标签 */
        private const val TAG = "ArtistMusicListViewModel"

        /** [ArtistMusicListRepository] 的延迟初始化单例 */
        private val musicListRepository by lazy { ArtistMusicListRepository() }

        /**
         * 创建 [ArtistMusicListViewModel] 工厂。
         *
         * @return 配置好的 [ViewModelProvider.Factory] 实例
         */
        fun createFactory(): ViewModelProvider.Factory {
            return ViewModelFactory()
        }

        /**
         * [ArtistMusicListViewModel] 的内部工厂，负责注入 [ArtistMusicListRepository]。
         */
        private class ViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Ignores modelClass and always returns this view model through an unchecked cast.
                return ArtistMusicListViewModel(musicListRepository) as T
            }
        }
    }
}
