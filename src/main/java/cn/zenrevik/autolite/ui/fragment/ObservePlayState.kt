/*
 * Drives the now-playing fragment from the play-state view model's event flow, mapping each event
 * type to a fixed set of fragment updates. collectLatest suspends until its coroutine ends, so the
 * caller must launch this in a scope tied to the fragment's life. The pre-start flag is set only
 * by PreStart and cleared by every other handled event except Complete and Pause, which only
 * refresh the play/pause control.
 */
package cn.zenrevik.autolite.ui.fragment

import cn.zenrevik.autolite.playcontrol.viewmodel.PlayControlEvent

import kotlinx.coroutines.flow.collectLatest

import logging.Logger2

suspend fun observePlayState(fragment: NowPlayingFragment) {
    // Events of any other type are logged and otherwise ignored.
    fragment.mPlayStateViewModel.stateFlow.collectLatest { event: PlayControlEvent ->
        Logger2.info("NowPlayingFragment", "observePlayState " + event.javaClass.name)
        if (event is PlayControlEvent.PreStart) {//开始播放的命令（预支）
            fragment.setPreStart(true)
            fragment.updateMusicInfo()
            fragment.updateDurationBtn()
        } else if (event is PlayControlEvent.ReadyPlay) {//播放器初始化
            fragment.setPreStart(false)
            fragment.updateMusicInfo()
            fragment.updateDownloadIcon(event.music)
            fragment.updateLyrics(event.music)
        } else if (event is PlayControlEvent.PlayFailed) {//播放失败
            // The thumb drag state is reset only when the user is not touching the seek bar, so a
            // failure mid-drag leaves it alone; PlayStop follows the same rule.
            if (!fragment.isSeekBarTouched()) {
                fragment.setDragSeekBarThumb(false)
            }
            fragment.setPreStart(false)
            fragment.updateTryListeningState()
            fragment.updateDurationBtn()
            fragment.dimissPopuWindow()
            fragment.updatePlayStateChange()
            fragment.updatePlayOrPause()
            fragment.updatePlayingListItem()

            // Failure pauses the cover animators, as Start does; Release resumes them and PlayStop
            // cancels them.
            fragment.playingCoverView?.coverView?.pauseAnimators()
        } else if (event is PlayControlEvent.RealPlay) {//开始播放
            fragment.showQualityAnimation(event.music)
            fragment.setPreStart(false)
            fragment.updateMusicInfo()
            fragment.updateLyrics(event.music)
            fragment.updateTryListeningState()
            fragment.updatePlayingListItem()

            fragment.playingCoverView?.coverView?.startAnimators()
            fragment.dimissPopuWindow()
            //滚动到当前歌曲
            fragment.scrollToMusic()

            fragment.updatePlayStateChange()

            // The immersive timer is armed on real playback only when the page is not already
            // immersive.
            if (!fragment.mIsImmersive) {
                fragment.setImmersiveTimer()
            }
        } else if (event is PlayControlEvent.Start) {
            fragment.setPreStart(false)
            fragment.updatePlayOrPause()

            fragment.playingCoverView?.coverView?.pauseAnimators()

            fragment.updatePlayStateChange()
        } else if (event is PlayControlEvent.Release) {
            fragment.setPreStart(false)
            fragment.updatePlayOrPause()

            fragment.playingCoverView?.coverView?.resumeAnimators()

            fragment.updatePlayStateChange()
        } else if (event is PlayControlEvent.PlayStop) {
            if (!fragment.isSeekBarTouched()) {
                fragment.setDragSeekBarThumb(false)
            }
            fragment.setPreStart(false)
            fragment.updatePlayOrPause()
            fragment.updateDurationBtn()

            fragment.playingCoverView?.coverView?.cancelAnimators()
            fragment.dimissPopuWindow()

            fragment.updatePlayStateChange()
        } else if (event is PlayControlEvent.Complete) {
            fragment.updatePlayOrPause()
        } else if (event is PlayControlEvent.Pause) {
            fragment.updatePlayOrPause()
        }
    }
}
