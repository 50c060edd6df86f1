/*
 * Event-bus callback that, when invoked, passes its fixed list of songs to its observer's
 * onMusicListLoaded.
 */
package cn.zenrevik.autolite.viewmodel.batch

import cn.zenrevik.base.bean.Music
import events.EventBus
import listener.MusicListListener

class LyricImagesDeleteCallback(private val list: List<Music>) : EventBus.TypedCallback<MusicListListener>() {
    override fun call() {
        observer.onMusicListLoaded(this.list)
    }
}
