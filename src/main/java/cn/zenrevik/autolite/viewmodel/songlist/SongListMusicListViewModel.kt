/*
 * Loads a song list's tracks page by page from a repository and publishes each step as a
 * CommonUiState on a StateFlow. fetchSongListMusic first emits loading, then fetches in
 * viewModelScope. On code 0 it sets up the page loader, stores the page through replaceData, fills
 * trace info and emits the data. Any other code emits a mapped error instead. onRestoreData
 * rebuilds the state from saved items, while fetchSongsForPlayback fetches without touching the
 * state.
 */
package cn.zenrevik.autolite.viewmodel.songlist

import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import app.state.CommonUiState
import app.stats3.StatReporter
import cn.zenrevik.autolite.data.songlist.SongListMusicListRepository
import cn.zenrevik.autolite.playcontrol.loadmore.SongListLoader
import cn.zenrevik.autolite.viewmodel.BaseSaveDataVM
import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 歌单歌曲列表 ViewModel
 */
class SongListMusicListViewModel : BaseSaveDataVM<Music>() {

    companion object

    /**
     * Stays null until the first successful fetch with a non-null result, and is then reused.
     */
    private var loadMoreHelper: SongListLoader? = null
    private val musicListRepository: SongListMusicListRepository by lazy {
        SongListMusicListRepository()
    }

    /**
     * Starts in the loading state, so collectors show loading before any fetch runs.
     */
    private var state = MutableStateFlow(CommonUiState<KwList<Music>>(isLoading = true))
    /**
     * SharingStarted.Lazily starts sharing on the first collector and seeds it with the value
     * current when this property is initialized.
     */
    val stateFlow: StateFlow<CommonUiState<KwList<Music>>> = state
        .stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            state.value
        )

    private fun initLoadMore(songListInfo: SongListInfo, list: KwList<Music>?, start: Int, pageSize: Int) {
        // Only the first call sets the page size, song list and total; later calls keep those
        // values even if the arguments differ.
        if (loadMoreHelper == null) {
            loadMoreHelper = SongListLoader().apply {
                this.pageSize = pageSize
                songList = songListInfo
                totalCount = list?.total ?: 0
            }
        }

        val loadMoreHelper = loadMoreHelper ?: return

        // Only non-empty pages are recorded: start 0 with 30 tracks records (0, 30), while a null
        // or empty list records nothing.
        val size = list?.list?.size ?: 0
        if (size > 0) {
            loadMoreHelper.recordPage(start, size)
        }
    }

    override fun onRestoreData(datas: List<Music>, firstIndex: Int) {
        // An empty restore leaves the state as it is, for example still loading.
        if (datas.isEmpty()) return
        state.update {
            CommonUiState(
                isLoading = false,
                data = KwList<Music>().apply {
                    page = firstIndex
                    list = datas
                },
                error = ResultMapper.emptyResult(datas)
            )
        }
    }

    fun showLoading() {
        state.update {
            CommonUiState(isLoading = true, data = null)
        }
    }

    /**
     * 获取歌单音乐列表
     */
    fun fetchSongListMusic(
        songListInfo: SongListInfo,
        start: Int,
        pageSize: Int,
        traceSource: String? = null,
        traceId: String? = null
    ) {
        // Clears the previous data first, so the UI shows loading rather than stale tracks from
        // another request.
        state.update {
            CommonUiState(isLoading = true, data = null)
        }
        viewModelScope.launch {
            val result = musicListRepository.fetchMusicBySongListId(songListInfo, start, pageSize)
            if (result.code == 0) {
                // 返回歌曲列表
                val list = result.data
                // The loader is set up before the data and state change, so it already knows this
                // page when collectors see the new list.
                initLoadMore(songListInfo, list, start, pageSize)
                replaceData(start, result.data?.list)
                StatReporter.fillMusicTraceInfo(songListInfo, list, traceSource, traceId)
                state.update {
                    CommonUiState(
                        isLoading = false,
                        data = list,
                        error = ResultMapper.emptyResult(list?.list)
                    )
                }
            } else {
                state.update {
                    CommonUiState(
                        isLoading = false,
                        error = ResultMapper.fromDataResult(result)
                    )
                }
            }
        }
    }

    /** 请求歌单歌曲，用于播放操作 */
    suspend fun fetchSongsForPlayback(info: SongListInfo, pageStart: Int, pageSize: Int): MutableList<Music?>? {
        // This path does not touch the state, the loader or the saved data. It returns null on a
        // nonzero code or when the data is null.
        val result = musicListRepository.fetchMusicBySongListId(info, pageStart, pageSize)
        return if (result.code == 0) {
            StatReporter.fillMusicTraceInfo(info, result.data)
            val data = result.data
            data?.list?.toMutableList()
        } else {
            null
        }
    }

    /**
     * Java callers see this method as copyLoadMoreHelper. It returns null until the loader exists.
     */
    @JvmName("copyLoadMoreHelper")
    fun getLoadMoreHelper(): SongListLoader? = loadMoreHelper?.copy()

}
