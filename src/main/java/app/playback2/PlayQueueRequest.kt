/*
 * Bundles one queue update: the music list, its source tag, an optional load-more controller, the
 * start index and the play source. The callbacks are mutable so they can be attached after
 * construction. currentIndex stays 0 whatever startIndex is.
 */
package app.playback2

import cn.zenrevik.autolite.playcontrol.loadmore.LoadMoreBase
import cn.zenrevik.base.bean.Music
import cn.zenrevik.unkeep.base.bean.PlayFrom

/**
 * 播放队列请求，统一封装播放队列的更新行为
 */
class PlayQueueRequest(
    val musicList: List<Music>,
    val playListFrom: String,
    val loadMoreController: LoadMoreBase? = null,
    val startIndex: Int = 0,
    val playFrom: Int = PlayFrom.TOUCHSCREEN.value,
) {

    val currentIndex: Int = 0

    var onFinished: (() -> Unit)? = null
    var onLoadResult: (() -> Boolean)? = null

}
