/*
 * Collects play-control events from the fragment's play-state view model and maps each handled
 * kind to fragment UI updates: a play-mode change clears the pre-start flag and refreshes the mode
 * icon, progress refreshes the duration button, a seek ends the thumb-drag state, and a resume
 * refreshes the playing list before checking auto-close. Events of any other kind are ignored.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.viewmodel.PlayControlEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * 播放状态收集器
 * 
 * 职责：
 * - 观察播放控制事件
 * - 更新UI状态（模式图标、时长按钮、进度条拖动状态、播放列表）
 * - 开始播放时检查自动关闭
 */
class PlayStateObserver(
    private val fragment: NowPlayingFragment
) {
    
    private class PlayStateCollector(
        private val fragment: NowPlayingFragment
    ) : FlowCollector<PlayControlEvent> {
        override suspend fun emit(value: PlayControlEvent) {
            handlePlayState(value)
        }
        
        private suspend fun handlePlayState(event: PlayControlEvent) {
            when (event) {
                is PlayControlEvent.ChangePlayMode -> {
                    fragment.setPreStart(false)
                    fragment.updateModeIcon(false)
                }
                is PlayControlEvent.Progress -> {
                    fragment.updateDurationBtn()
                }
                is PlayControlEvent.Seek -> {
                    // Passing false marks the seek bar thumb as no longer dragged once the seek
                    // event arrives.
                    fragment.setDragSeekBarThumb(false)
                }
                is PlayControlEvent.Resume -> {
                    // The list is refreshed first, so the auto-close check runs after the playing
                    // list is up to date.
                    fragment.updatePlayingList()
                    // 检查是否需要自动关闭
                    fragment.checkAutoCloseIfNeeded()
                }
                else -> {}
            }
        }
    }
    
    /**
     * 开始观察播放状态
     */
    suspend fun observe() {
        // collect suspends until the flow ends, so the calling coroutine stays here for the whole
        // observation.
        fragment.mPlayStateViewModel.eventFlow
            .collect(PlayStateCollector(fragment))
    }
}
