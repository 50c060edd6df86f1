/*
 * Holds cache size limits, where -1 means unset. Observation is needed once any limit is zero or
 * greater.
 */
package app.state

import logging.Logger2

data class CacheLimit(
    val musicLimitSize: Int = -1,// 歌曲缓存大小
    val picLimitSize: Int = -1,
    val xLogLimitSize: Int = -1,// 日志缓存大小
    val musicAndPicLimitTotal: Int = -1
) {

    fun needObserveCache():Boolean {
        Logger2.debug("CacheLimit", "needObserveCache: $musicLimitSize,$picLimitSize,$xLogLimitSize,$musicAndPicLimitTotal")
        // Zero counts as set: picLimitSize = 0 alone returns true.
        return musicLimitSize >= 0 || picLimitSize >= 0 || xLogLimitSize >= 0 || musicAndPicLimitTotal >= 0
    }

}
