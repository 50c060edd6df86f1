/*
 * Immutable snapshot of a local music scan: whether it is running or was canceled, counts, and the
 * found songs.
 */
package app.display2

import cn.zenrevik.base.bean.Music

data class LocalScanResult(
    val isScaning: Boolean = false,
    val canceled: Boolean = false,
    val total: Int = 0,
    val ignoredNum: Int = 0,
    val musicList: List<Music>? = null
)
