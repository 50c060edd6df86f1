/*
 * Loads the user's self-built music lists and the songs of a single list from a MusicListViewModel
 * repository, and exposes each as a StateFlow of CommonUiState. Each fetch first puts its flow
 * into a loading state, then launches a coroutine that runs the repository query inside
 * ListMgrOptFix.runWhenUserListReady. A nonzero result code, or missing data, is mapped to an
 * error through ResultMapper. A successful list fetch also hands the lists to the
 * SaveDataViewModel base, and onRestoreData pushes restored lists back into the same flow.
 */
package cn.zenrevik.autolite.viewmodel.selfbuild

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.display2.ResultMapper
import app.state.CommonUiState
import app.state.SaveDataViewModel
import cn.zenrevik.autolite.util.deeplink.ListMgrOptFix
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import kotlin.coroutines.resume
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import musiclist.MusicListViewModel

class SelfBuildMusicListViewModel(private val selfBuildMusicListRepository: MusicListViewModel) :
    SaveDataViewModel<MusicList>() {

    // session content
    private val _musicLists = MutableStateFlow<CommonUiState<List<MusicList>>>(
        CommonUiState(
            isLoading = true
        )
    )

    /**
     * Collection starts only at the first subscriber, and the initial value is the loading state
     * captured when the view model is built; later updates to _musicLists still reach observers.
     */
    val musicLists: StateFlow<CommonUiState<List<MusicList>>> = _musicLists.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        _musicLists.value
    )

    // song list
    private val _currentMusicList = MutableStateFlow<CommonUiState<MusicList>>(
        CommonUiState(
            isLoading = true
        )
    )
    val currentMusicList: StateFlow<CommonUiState<MusicList>> = _currentMusicList.stateIn(
        viewModelScope,
        SharingStarted.Lazily,
        _currentMusicList.value
    )

    /**
     * 刷新session列表
     */
    fun fetchMusicList() {
        // Clearing data while isLoading is set keeps observers from showing the previous lists
        // during a refresh.
        _musicLists.update {
            CommonUiState(
                isLoading = true,
                data = null
            )
        }
        viewModelScope.launch {
            ListMgrOptFix.runWhenUserListReady {
                val result = selfBuildMusicListRepository.getUserCreatedLists()
                // Any code other than 0 counts as a failure, and the error comes from the whole
                // result.
                if (result.code != 0) {
                    _musicLists.update {
                        CommonUiState(
                            isLoading = false,
                            error = ResultMapper.fromDataResult(result)
                        )
                    }
                } else {
                    _musicLists.update {
                        // A code of 0 with null data falls through to the run branch below and is
                        // still reported as an error.
                        result.data?.let {
                            // Before the new state is returned, the lists are passed to the
                            // SaveDataViewModel base through load and replaceData(0, it).
                            load(it, 0, it.size, it.size)
                            replaceData(0,it)
                            CommonUiState(
                                isLoading = false,
                                error = ResultMapper.emptyResult(result.data),
                                data = result.data
                            )
                        } ?: run {
                            CommonUiState(
                                isLoading = false,
                                error = ResultMapper.fromDataResult(result)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取某个session下面的歌曲列表
     */
    fun fetchSongListMusicList(listName: String) {
        _currentMusicList.update {
            CommonUiState(
                isLoading = true,
                data = null
            )
        }
        viewModelScope.launch {
            ListMgrOptFix.runWhenUserListReady {
                val result = selfBuildMusicListRepository.getMusicListByName(listName)
                if (result.code != 0) {
                    _currentMusicList.update {
                        CommonUiState(
                            isLoading = false,
                            error = ResultMapper.fromDataResult(result)
                        )
                    }
                } else {
                    _currentMusicList.update {
                        // The error is derived from the songs inside the list, while data keeps
                        // the whole MusicList, which may be null.
                        val musicList = result.data
                        CommonUiState(
                            isLoading = false,
                            error = ResultMapper.emptyResult(musicList?.musics),
                            data = musicList
                        )
                    }
                }
            }
        }
    }

    /**
     * 等用户列表就绪后，取出指定歌单中的歌曲用于播放
     */
    suspend fun fetchSongsForPlayback(name: String): List<Music>? =
        suspendCancellableCoroutine { continuation ->
            ListMgrOptFix.runWhenUserListReady {
                // If the caller was cancelled before this callback runs, the lookup is skipped and
                // the cancelled continuation is not resumed.
                if (continuation.isActive) {
                    // The result code is not checked here, so a failed lookup resumes with null,
                    // just as a missing list does.
                    val sis: List<Music>? = selfBuildMusicListRepository.getMusicListByName(name).data?.toList()
                    continuation.resume(sis)
                }
            }
        }

    /**
     * The selection index is ignored, and only the restored lists replace the state, with loading
     * turned off.
     */
    override fun onRestoreData(datas: List<MusicList>, selection: Int) {
        _musicLists.update {
            CommonUiState(
                isLoading = false,
                error = ResultMapper.emptyResult(datas),
                data = datas
            )
        }
    }

    companion object {
        /**
         * Every view model made by the factory shares this one repository, which is created on the
         * first call to provideRepository.
         */
        private val musicListRepository: Lazy<MusicListViewModel> = lazy {
            MusicListViewModel()
        }

        private fun provideRepository(): MusicListViewModel {
            return musicListRepository.value
        }

        fun createFactory(): ViewModelProvider.Factory = ViewModelFactory()

        private class ViewModelFactory : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SelfBuildMusicListViewModel(provideRepository()) as T
            }
        }
    }
}
