/*
 * Mutable holder for the current playlist's position, size, titles, tracks and start and end
 * times.
 */
package playlist

import cn.zenrevik.base.bean.Music

/**
 * 播放列表状态
 */
class PlaylistState {
    var startTime: Long = 0
    var endTime: Long = 0
    // 当前播放在播放列表中的索引
    var index = 0
    var count = 0
    // 当前播放列表的名字
    var name: String = ""
    var subtitle: String = ""
    // 当前播放列表的音乐列表
    var musicList: List<Music> = ArrayList()
}
