/*
 * Holds two lists of Music for a basic-mode screen: search results delivered as one-off events
 * through a shared flow, and a billboard list kept as state. doSearch cancels any running search
 * before it launches a new one, so only the newest keyword's results are emitted.
 */
package cn.zenrevik.autolite.basic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.Music
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger2

class BasicModeViewModel : ViewModel(){
    private val tag = "BasicModeViewModel"
    /**
     * The one search coroutine in flight; doSearch replaces it and cancelSearch cancels and clears
     * it.
     */
    private var job: Job? = null

    // searchMusic
    private val _searchEvents = MutableSharedFlow<List<Music>>()
    /**
     * shareIn is given no replay count, so a collector that subscribes after an emission misses
     * it; Lazily starts collecting upstream at the first subscriber.
     */
    val searchResults = _searchEvents.shareIn(viewModelScope, SharingStarted.Lazily)

    fun cancelSearch() {
        job?.cancel()
        job = null
    }

    fun doSearch(keyWord: String) {
        cancelSearch()
        job = viewModelScope.launch {
            // A null result from the repo becomes an empty list, so collectors still get an
            // emission for the keyword.
            val musicList = BasicModeMusicSearchRepo.searchMusic(keyWord)?: mutableListOf()
            _searchEvents.emit(musicList)
        }
    }
    // end

    // requestBillBoard
    private val _musicList = MutableStateFlow<List<Music>>(ArrayList())
        val musicList = _musicList.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Lazily,
            initialValue = _musicList.value
        )

    /**
     * 请求榜单数据
     */
    fun requestBillBoardMusic() {
        viewModelScope.launch {
            val billBoardMusicList = BasicModeMusicRepo.requestBillBoardMusicList()
            // On a null response the previous list stays in place and only a log line is written.
            if (billBoardMusicList != null) {
                _musicList.value = billBoardMusicList
            } else {
                Logger2.info(tag, "requestBillBoardMusic data is empty")
            }
        }
    }
    // end
}
