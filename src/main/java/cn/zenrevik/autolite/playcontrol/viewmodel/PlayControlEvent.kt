/*
 * Closed set of playback events republished by a view model; data classes carry the callback's
 * payload and the objects are payload-free singletons, so a when over this type can be exhaustive.
 */
package cn.zenrevik.autolite.playcontrol.viewmodel

import cn.zenrevik.base.bean.Music
import cn.zenrevik.service.PlayDelegate

sealed class PlayControlEvent {
    data class PlayFailed(val error: PlayDelegate.ErrorCode) : PlayControlEvent()
    data class Seek(val pos: Int) : PlayControlEvent()
    data class Progress(val playPos: Int, val bufferPos: Int) : PlayControlEvent()
    /**
     * Array fields make the generated equals and hashCode compare by reference, so equal spectra
     * held in different arrays count as different events.
     */
    data class FFTData(val fftLeft: DoubleArray, val fftRight: DoubleArray) : PlayControlEvent()
    data class PreStart(val music: Music?, val buffering: Boolean) : PlayControlEvent() {}
    data class ReadyPlay(val music: Music?) : PlayControlEvent()
    data class RealPlay(val music: Music) : PlayControlEvent()
    data class PlayStop(val end: Boolean) : PlayControlEvent()
    data class ChangePlayMode(val playMode: Int) : PlayControlEvent()

    object Resume : PlayControlEvent()
    object Release : PlayControlEvent()
    object Complete : PlayControlEvent()
    object Start : PlayControlEvent()
    object Pause : PlayControlEvent()
}
