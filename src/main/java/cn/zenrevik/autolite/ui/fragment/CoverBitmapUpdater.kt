/*
 * Receives cover bitmaps from a flow and passes each one straight to the cover container, with no
 * filtering or caching.
 */
package cn.zenrevik.autolite.ui.fragment

import android.graphics.Bitmap
import cn.zenrevik.autolite.uilib.playercover.PlayingCoverContainer
import kotlinx.coroutines.flow.FlowCollector

/**
 * 封面图片更新器
 * 
 * 职责：
 * - 接收封面图片更新
 * - 设置到封面容器
 */
class CoverBitmapUpdater(
    private val container: PlayingCoverContainer
) : FlowCollector<Bitmap> {
    
    override suspend fun emit(value: Bitmap) {
        container.setCoverBitmap(value)
    }
}
