/*
 * Mirrors the player controller's state into flows. handlePlayStateChanged reads the status,
 * current music and list from PlayerManager, and republishes PlaylistState and PlayingMusicState
 * only when they differ. onPlayListChanged emits the list, or falls back to empty states when the
 * list is empty. Progress, queue edits and load-more indices are pushed in by callers. The "play
 * list from" tag is persisted through ConfigManager. A suppress counter is cleared whenever the
 * playing song changes or the list empties.
 */
package app.playback2

import app.config.ConfigManager
import cn.zenrevik.base.bean.ListType
import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayProxy
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import logging.Logger2
import player.PlayerManager

/**
 * 播放状态管理器
 * 使用 StateFlow 管理播放状态
 * 注意： 只保留跟歌曲播放进度和状态关联的数据，更多的数据请放入独立的数据模型中
 */
object PlayStateManager {

    private val _playlistState = MutableStateFlow(PlaylistState())
    val playlistStateFlow: StateFlow<PlaylistState> = _playlistState.asStateFlow()

    private val _playingMusicState = MutableStateFlow(PlayingMusicState())
    val playingMusicFlow: StateFlow<PlayingMusicState> = _playingMusicState.asStateFlow()

    private val _progressState = MutableStateFlow(ProgressState())
    val progressStateFlow: StateFlow<ProgressState> = _progressState.asStateFlow()

    private val _playListUpdateState = MutableStateFlow(PlayListUpdate())
    val playListUpdateFlow: StateFlow<PlayListUpdate> = _playListUpdateState.asStateFlow()

    /**
     * replay = 1 makes late collectors receive the latest list change; tryEmit never suspends the
     * caller.
     */
    private val _playListChangedEvent = MutableSharedFlow<PlayListChanged>(replay = 1)
    val playListChangedFlow: SharedFlow<PlayListChanged> = _playListChangedEvent.asSharedFlow()

    private val _loadMoreEvent = MutableSharedFlow<Int>(replay = 1)
    val loadMoreFlow: SharedFlow<Int> = _loadMoreEvent.asSharedFlow()

    /**
     * A positive value means suppression is active; handlePlayStateChanged, publishEmptyState and
     * the reset method set it to zero.
     */
    @Volatile
    private var suppressCount: Int = 0

    fun onPlayListChanged() {
        Logger2.info("PlayStateManager", "Playlist state changed")
        // Emits unconditionally; publishEmptyState then emits the same list again if it is
        // non-empty, so collectors can see two events per call.
        _playListChangedEvent.tryEmit(PlayListChanged(PlayerManager.getPlayControl().playList))
        publishEmptyState()
    }

    /**
     * For a null or empty list, clears suppression and moves both state flows to empty values (no
     * source, no type, INIT status, not playing). Each flow is written only when its value
     * differs.
     */
    private fun publishEmptyState() {
        val list = PlayerManager.getPlayControl().playList
        if (list != null && !list.isEmpty()) {
            _playListChangedEvent.tryEmit(PlayListChanged(list))
        } else {
            resetSuppressCount()
            val playlistFrom = ""
            val listType = null
            val isPlaying = false
            val newPlaylistState = PlaylistState(playlistFrom, listType, isPlaying)
            if (_playlistState.value != newPlaylistState) {
                Logger2.info("PlayStateManager", "Playlist state changed: $newPlaylistState")
                _playlistState.value = newPlaylistState
            }

            val music = null
            val playStatus = PlayProxy.Status.INIT
            val newPlayingMusicState = PlayingMusicState(music, playStatus, isPlaying)
            if (_playingMusicState.value != newPlayingMusicState) {
                Logger2.info("PlayStateManager", "playing music state changed: null")
                _playingMusicState.value = newPlayingMusicState
            }
        }
    }

    fun updateProgress(playPos: Int, bufferPos: Int) {
        // update applies the copy atomically, so concurrent writers do not lose each other's
        // fields.
        _progressState.update { it.copy(playPos = playPos, bufferPos = bufferPos) }
    }

    fun handlePlayStateChanged() {
        val controller = PlayerManager.getPlayControl()
        val playStatus = controller.status
        val currentMusic = controller.currentMusic
        val currentPlayList = controller.playList
        currentPlayList?.type

        // Without current music, the persisted source tag is cleared and "" is used for the
        // comparisons below.
        val playListFrom = if (currentMusic != null) {
            readPlayListFrom()
        } else {
            Logger2.warn("PlayStateManager", "No current music, resetting play list from")
            resetPlayListFrom()
            ""
        }

        val oldPlaylistState = _playlistState.value
        val oldPlayingMusicState = _playingMusicState.value

        // 如果正在播放的歌曲和之前状态的歌曲不一致，则重置抑制计数
        if (currentMusic?.rid != null) {
            val newRid = currentMusic.rid
            val oldRid = oldPlayingMusicState.music?.rid
            if (newRid != oldRid) {
                resetSuppressCount()
            }
        } else {
            // A null current music or a null rid always clears suppression, so suppression
            // survives only while the same rid keeps playing.
            resetSuppressCount()
        }

        // The !! throws if the controller reports a null status.
        val shouldPlay = isActiveStatus(playStatus!!)

        val newListType: ListType? = currentPlayList?.type

        Logger2.info(
            "PlayStateManager", "handlePlayStateChanged: status $playStatus, music ${currentMusic?.name}, oldMusicState ${oldPlayingMusicState.playStatus}"
        )

        // 更新播放队列状态
        val newPlaylistState =
            if (oldPlaylistState.playListFrom != playListFrom || oldPlaylistState.listType != newListType || oldPlaylistState.isPlaying != shouldPlay) {
                // A new state is built only when the source, list type or playing flag differs;
                // otherwise the old instance is reused.
                PlaylistState(playListFrom = playListFrom, listType = newListType, isPlaying = shouldPlay)
            } else {
                oldPlaylistState
            }

        // 更新当前播放歌曲状态
        val newPlayingMusicState =
            if (oldPlayingMusicState.music != currentMusic || oldPlayingMusicState.playStatus != playStatus) {
                // Music is compared with equals. For example, the same song moving from BUFFERING
                // to PLAYING gets a new state because the status changed, even though isPlaying
                // stays true.
                PlayingMusicState(music = currentMusic, playStatus = playStatus,
                        isPlaying = shouldPlay // 必须是更新后的数据
                )
            } else {
                oldPlayingMusicState
            }

        // A reference check is enough here because unchanged states reuse the old object.
        if (newPlaylistState !== oldPlaylistState) {
            Logger2.info("PlayStateManager", "Playlist state changed: $newPlaylistState")
            _playlistState.value = newPlaylistState
        }

        if (newPlayingMusicState !== oldPlayingMusicState) {
            Logger2.info("PlayStateManager", "playing music state changed: ${currentMusic?.name}_${currentMusic?.rid}, $playStatus")
            _playingMusicState.value = newPlayingMusicState
        }
    }

    /**
     * Only PLAYING and BUFFERING count as active. Any other status returns false, and statuses
     * outside the listed ones are logged.
     */
    fun isActiveStatus(status: PlayProxy.Status): Boolean {
        return when (status) {
            PlayProxy.Status.INIT -> false

            PlayProxy.Status.PLAYING -> true
            PlayProxy.Status.PAUSE -> false

            PlayProxy.Status.STOP -> false
            PlayProxy.Status.BUFFERING -> true
            else -> {
                Logger2.info("PlayStateManager", "unknown state: $status")
                false
            }
        }
    }

    fun getPlayingStatus(): PlayProxy.Status = playingMusicFlow.value.playStatus

    fun getPlayingMusic(): Music? = playingMusicFlow.value.music

    /**
     * Reads the persisted config value on each call rather than from a flow.
     */
    fun getPlayListFrom(): String = readPlayListFrom()

    fun getPlayPosition(): Int = progressStateFlow.value.playPos

    private fun readPlayListFrom(): String {
        // The !! throws if ConfigManager returns null despite the "" default.
        return ConfigManager.getString("appconfig", "key_pre_play_list_from", "")!!
    }

    fun resetPlayListFrom() {
        Logger2.info("PlayStateManager", "resetPlayListFrom")
        ConfigManager.putString("appconfig", "key_pre_play_list_from", "", false)
    }

    fun setPlayListFrom(from: String) {
        Logger2.info("PlayStateManager", "setPlayListFrom " + from)
        ConfigManager.putString("appconfig", "key_pre_play_list_from", from, false)
    }

    fun updatePlayList(listName: String, deleteMusic: List<Music>?, insertMusic: List<Music>?) {
        // StateFlow drops a value equal to the current one, so an identical update posted twice
        // reaches collectors once.
        _playListUpdateState.value = PlayListUpdate(
            listName = listName, deleteMusic = deleteMusic, insertMusic = insertMusic
        )
    }

    /**
     * Replay 1 delivers the last requested index to collectors that subscribe later.
     */
    fun emitLoadMore(index: Int) {
        _loadMoreEvent.tryEmit(index)
    }

    fun isSuppressed(): Boolean = suppressCount > 0

    fun resetSuppressCount() {
        suppressCount = 0
    }

    /**
     * Non-positive values are ignored, so only resetSuppressCount brings the count to zero. For
     * example, setSuppressCount(3) followed by setSuppressCount(0) leaves it at 3.
     */
    fun setSuppressCount(suppressCount: Int) {
        if (suppressCount <= 0) return
        // The object-qualified name is needed because the parameter shadows the property.
        PlayStateManager.suppressCount = suppressCount
    }

}
