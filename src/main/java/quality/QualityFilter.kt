package quality

import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.util.BuildConfig

/** Which qualities this build and device can play, so only those are offered in the quality list. */
object QualityFilter {

    @JvmStatic
    fun isSupported(quality: MusicQuality?): Boolean = when (quality) {
        null, MusicQuality.BCMS -> false
        MusicQuality.DB -> BuildConfig.isDbSupported()
        MusicQuality.HIRES, MusicQuality.ZPGA501, MusicQuality.ZPLY -> BuildConfig.isHiResEnabled()
        else -> true
    }
}
