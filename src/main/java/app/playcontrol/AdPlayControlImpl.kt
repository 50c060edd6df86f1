/*
 * Extends PlayControlImpl so that playback controls defer to a splash ad presenter. Readiness
 * checks, list replacement and seeking go through to the parent only when the presenter allows
 * them. Starting a song stops any ad first. While the presenter reports a status other than -1,
 * the current music comes from the presenter. Auto-advance first offers the presenter a listener
 * and only falls back to the parent's autoNext when the listener is refused, the current track is
 * an ad, or looping is requested.
 */
package app.playcontrol

import app.ad.SplashAdPresenter
import logging.Logger2
import app.mod.ModMgr
import app.observer.PlayStateListener
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicList
import events.EventBus
import events.EventKind

/**
 * 带广告处理的播放控制实现类
 */
open class AdPlayControlImpl : PlayControlImpl() {

    companion object {
        private const val TAG = "AdPlayControlImpl"

    }

    /**
     * This is read once when the instance is built, so every call below uses the same presenter.
     */
    private val adController: SplashAdPresenter = ModMgr.splashAdPresenter

    override fun autoNext(isLoop: Boolean) {
        // Stays true unless the ad controller accepts the listener; only then is the parent's
        // autoNext skipped.
        var noChanged = true     // 为 true 时交给父类处理
        // A looping request or an ad track already playing goes straight to the parent's autoNext.
        if (!isAdMusic() && !isLoop) {      // 先交给广告控制器处理
            noChanged = !adController.addAdListener(object : SplashAdPresenter.AdListener {
                override fun onMusicReady(music: Music) {
                    // This subscribes only once the presenter reports its music ready, so
                    // onMusicNext fires after the ad step and not when the listener is registered.
                    EventBus.getInstance().subscribe(EventKind.PLAY_CONTROL, object : EventBus.TypedCallback<PlayStateListener?>() {
                        override fun onCallback() {
                            listener?.onMusicNext(currentMusic)
                        }
                    })
                }
            })
            if (!noChanged) {      // 监听成功，回调里面切歌
                EventBus.getInstance().subscribe(EventKind.PLAY_CONTROL, object : EventBus.TypedCallback<PlayStateListener?>() {
                    override fun onCallback() {
                        listener?.onMusicChanged(currentMusic)
                    }
                })
            }

        }

        if (noChanged) {
            Logger2.log(TAG, "super.autoPlayNext")
            super.autoNext(isLoop)
        }
    }

    // 播放器是否加载完毕
    override fun isPrepared(): Boolean {
        if (adController.isAdReady()) {
            return super.isPrepared()
        }
        return false
    }

    override fun playWithOptions(musicList: MusicList?, index: Int, playType: Int, headPic: Boolean, isOpenSong: Boolean): Boolean {
        // 切换歌曲时停止广告
        adController.stop()
        return super.playWithOptions(musicList, index, playType, headPic, isOpenSong)
    }

    // 替换播放列表
    override fun playList(list: MusicList?, track: Int, playerType: Int): Boolean {
        // The && short-circuits. When the ad is not ready, super.playList is never called and the
        // list stays unchanged.
        return if (adController.isAdReady() && super.playList(list, track, playerType)) true else false
    }

    override fun getCurrentMusic(): Music? {
        // 广告控制器有状态时返回其当前歌曲
        if (adController.getStatus() != -1) {
            return adController.getCurrentMusic()
        }
        return super.getCurrentMusic()
    }

    // 数据加载整体是不是准备好了
    override fun isReady(): Boolean {
        if (adController.isAdReady()) {
            return super.isReady()
        }
        return false
    }

    // 根据时间进行播放
    override fun seek(timePos: Int) {
        if (!adController.canSeek()) {
            // The seek is dropped, not deferred, so callers must retry after the ad.
            Logger2.log(TAG, "seek 正在播放广告，不让seek")
            return
        }
        super.seek(timePos)
    }

    // 类型 2 表示广告歌曲
    private fun isAdMusic(): Boolean {
        val music = currentMusic
        // A null current track counts as non-ad, so autoNext still offers the ad listener.
        return music != null && music.musicType == 2
    }
}
