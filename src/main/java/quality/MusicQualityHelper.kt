package quality

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality

/**
 * Quality badges of song rows.
 */
object MusicQualityHelper {
    /** The lossless badge shows only for songs that have a lossless resource. */
    fun shouldHideHqIcon(music: Music): Boolean = music.getResource(MusicQuality.LOSSLESS) == null
}
