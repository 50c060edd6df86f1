/*
 * Bridges player callbacks from a global event bus into coroutine flows for the UI. A listener is
 * registered for the PLAY_CONTROL kind while the view model lives and is removed in onCleared.
 * Each callback wraps its arguments in a PlayControlEvent and hands it to handlePlayControlEvent,
 * which emits it on one of two shared flows. Collectors read stateFlow or eventFlow, and each
 * replays its last value to new subscribers.
 */
package cn.zenrevik.autolite.playcontrol.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayDelegate
import events.EventBus
import events.EventKind
import app.listener2.NoOpKaraokeListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

class PlayStateViewModel : ViewModel() {

    /**
     * Each override maps one callback to one event, and the event does not always share the
     * callback's name: onPlayEnd yields Start and onPrepare yields Pause. The same instance must
     * be passed to removeListener, so it is held here rather than created per call.
     */
    private val playControlObserver: NoOpKaraokeListener by lazy {
        object : NoOpKaraokeListener() {
            override fun onMusicPrepared(music: Music) {
                handlePlayControlEvent(PlayControlEvent.RealPlay(music))
            }

            override fun onSpectrumUpdate(fftLeft: DoubleArray, fftRight: DoubleArray) {
                handlePlayControlEvent(PlayControlEvent.FFTData(fftLeft, fftRight))
            }

            override fun onPlayEnd() {
                handlePlayControlEvent(PlayControlEvent.Start)
            }

            override fun onSeekChanged(playPos: Int, bufferPos: Int) {
                handlePlayControlEvent(PlayControlEvent.Progress(playPos, bufferPos))
            }

            override fun onResume() {
                handlePlayControlEvent(PlayControlEvent.Complete)
            }

            override fun onBuffering() {
                handlePlayControlEvent(PlayControlEvent.Release)
            }

            override fun onModeChanged(playMode: Int) {
                handlePlayControlEvent(PlayControlEvent.ChangePlayMode(playMode))
            }

            override fun onMusicStatusChanged(
                music: Music?,
                buffering: Boolean
            ) {
                handlePlayControlEvent(PlayControlEvent.PreStart(music, buffering))
            }

            override fun onPrepare() {
                handlePlayControlEvent(PlayControlEvent.Pause)
            }

            override fun onPlayReset() {
                handlePlayControlEvent(PlayControlEvent.Resume)
            }

            override fun onPlayFailed(error: PlayDelegate.ErrorCode) {
                handlePlayControlEvent(PlayControlEvent.PlayFailed(error))
            }

            override fun onPositionChanged(pos: Int) {
                handlePlayControlEvent(PlayControlEvent.Seek(pos))
            }

            override fun onLoopChanged(end: Boolean) {
                handlePlayControlEvent(PlayControlEvent.PlayStop(end))
            }

            override fun onMusicNext(music: Music?) {
                handlePlayControlEvent(PlayControlEvent.ReadyPlay(music))
            }
        }
    }

    /**
     * Has no replay or buffer, so an emit with no subscriber is dropped, and an emit suspends
     * until the shareIn collector below takes the value.
     */
    private val _stateFlow =
        MutableSharedFlow<PlayControlEvent>()

    /**
     * SharingStarted.Lazily starts collecting _stateFlow only at the first subscriber and never
     * stops, so events emitted before anyone collects are lost; replay 1 gives each later
     * subscriber the latest state.
     */
    val stateFlow: SharedFlow<PlayControlEvent> =
        _stateFlow.shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val _eventFlow =
        MutableSharedFlow<PlayControlEvent>()

    /**
     * Set up the same way as stateFlow, so a late subscriber also receives the most recent
     * transient event, such as the last Seek or Progress.
     */
    val eventFlow: SharedFlow<PlayControlEvent> =
        _eventFlow.shareIn(viewModelScope, SharingStarted.Lazily, 1)

    /**
     * Runs after the flows above are initialized, so a callback that arrives during registration
     * already has flows to emit on; this is also the first access to the lazy listener.
     */
    init {
        EventBus.getInstance().addListener(EventKind.PLAY_CONTROL, playControlObserver)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getInstance().removeListener(EventKind.PLAY_CONTROL, playControlObserver)
    }

    /**
     * Starts one coroutine per call in viewModelScope, so the caller does not wait for the emit,
     * and no more events are emitted once the scope is cancelled after onCleared.
     */
    fun handlePlayControlEvent(state: PlayControlEvent) {
        viewModelScope.launch {
            // Playback state changes go to stateFlow, everything else to eventFlow
            when (state) {
                is PlayControlEvent.PreStart,
                is PlayControlEvent.ReadyPlay,
                is PlayControlEvent.PlayFailed,
                is PlayControlEvent.RealPlay,
                is PlayControlEvent.Start,
                is PlayControlEvent.Release,
                is PlayControlEvent.PlayStop,
                is PlayControlEvent.Complete,
                is PlayControlEvent.Pause -> {
                    _stateFlow.emit(state)
                }

                else -> {
                    _eventFlow.emit(state)
                }
            }
        }
    }
}
