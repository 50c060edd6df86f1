/*
 * Downloads cover images and saves lyrics for each scanned local song off the main thread, then
 * publishes how many songs succeeded at both. downloadLyricImages moves the state from idle (data
 * -1) to loading (data 0) and finally to the count. It walks the scan list on the IO dispatcher,
 * skipping paths listed in the no-scan cache. resetDownloadState returns the state to idle.
 */
package cn.zenrevik.autolite.viewmodel.local

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.display2.NoScanCache
import app.display2.ToastUtils as ToastUtil
import app.state.CommonUiState
import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.lyrics.ImageDownloadRunner
import cn.zenrevik.autolite.lyrics.LyricsFetcher
import cn.zenrevik.autolite.util.LocalMusicScanUtils
import cn.zenrevik.autolite.util.PreferenceUtil
import cn.zenrevik.base.bean.Music
import events.EventBus
import listener.MusicListListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import events.EventKind
import x.ThemeColors

class HomeLocalViewModel : ViewModel() {
    companion object

    /**
     * Data -1 means no run has started, 0 with isLoading means a run is in progress, and any other
     * value is a finished run's count.
     */
    private val mutableLyricImages by lazy {
        MutableStateFlow(
            CommonUiState<Int>(data = -1)
        )
    }
    /**
     * Sharing starts with the first collector and is seeded with the current value, so collectors
     * see the idle -1 before any run.
     */
    val lyricImages: StateFlow<CommonUiState<Int>> by lazy {
        mutableLyricImages.stateIn(viewModelScope, SharingStarted.Lazily, mutableLyricImages.value)
    }

    /**
     * Set to true just before the IO loop starts and back to false after it finishes.
     */
    var downloading = false
    private fun downloadImage(music: Music): Boolean {
        // The loaded URL is written back into the song object itself, and only a non-empty URL
        // counts as success.
        music.imageUrl = ImageDownloadRunner(music).loadImage(music)
        Logger2.log("HomeLocalViewModel", "downloadImage: ${music.imageUrl}")
        return !music.imageUrl.isNullOrEmpty()
    }

    private fun updateLyricShowState(music: Music): Boolean {
        return LyricsFetcher.analyzeAndSave(
            music,
            null,
            PreferenceUtil.getSettingValue("SETTING_LYRIC_SHOW_STATE") == 0
        )
    }

    fun downloadLyricImages() {
        val scanMusicList = LocalMusicScanUtils.getScanMusicList()
        // Returns after a toast without touching the state, so collectors keep whatever value they
        // last saw.
        if (scanMusicList.isNullOrEmpty()) {
            Logger2.log("HomeLocalViewModel", "scanMusicList empty")
            ToastUtil.postShow(KwApp.getInstance().getString(R.string.scan_local_music_not_yes))
            return
        }
        viewModelScope.launch {
            mutableLyricImages.update {
                CommonUiState(isLoading = true, data = 0)
            }
            // Number of songs for which both the image and the lyric were handled
            val token = withContext(Dispatchers.IO) {
                var token = 0
                downloading = true
                var imgToken = 0
                val notScanList = NoScanCache.getNotScanList()
                // Example: 5 songs, 1 in the no-scan list, 3 images found, 2 of those also saved
                // lyrics, giving token 2 and imgToken 3.
                LocalMusicScanUtils.getScanMusicList().forEach { music ->
                    if (!notScanList.contains(music.filePath)) {
                        val downloadImage = downloadImage(music)
                        val updateLyricShowState = updateLyricShowState(music)
                        if (downloadImage && updateLyricShowState) {
                            token++
                        }
                        if (downloadImage) {
                            imgToken++
                        }
                    }
                }
                downloading = false
                Logger2.log(
                    "HomeLocalViewModel",
                    "OBSERVER_LYRIC_IMAGES_CHANGE ImageSize: $imgToken"
                )
                // Listeners are only told to refresh when at least one image was downloaded.
                if (imgToken > 0) {
                    EventBus.getInstance().subscribe(
                        EventKind.OBSERVER_LYRIC_IMAGES_CHANGE,
                        object : EventBus.TypedCallback<MusicListListener>() {

                            override fun call() {
                                this.listener.onListRefresh()
                            }
                        }
                    )
                }
                return@withContext token
            }
            // Runs after withContext returns, publishing the count of songs that got both an image
            // and lyrics.
            mutableLyricImages.update {
                CommonUiState(isLoading = false, data = token)
            }
        }
    }

    fun resetDownloadState(){
        mutableLyricImages.update {
            CommonUiState(data = -1)
        }
    }

}
