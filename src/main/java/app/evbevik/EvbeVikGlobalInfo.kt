/*
 * Supplies process-wide defaults for long-audio playback: a fixed default quality and the ordinal
 * of LOCAL_FIRST as the default cache concurrency. It also holds a legacy-project flag computed
 * once from whether LegacyProbe.find returns non-null. Static helpers classify music and albums
 * for Java callers.
 */
package app.evbevik

import app.legacy.LegacyProbe
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.MusicQuality
import cn.zenrevik.base.bean.quku.AlbumInfo
import cn.zenrevik.base.bean.quku.EvbeVikAlbumInfo
import cn.zenrevik.unkeep.mod.playcontrol.checklocal.CacheConcurrencyStrategy
import logging.Logger2

/**
 * 长音频全局信息（默认画质/默认缓存获取策略/是否特殊歌曲等）。
 */
object EvbeVikGlobalInfo {

    private val defaultQuality = MusicQuality.HIGHQUALITY
    /**
     * Evaluated once when the object is first accessed, and logged by init.
     */
    private val isLegacyProject = (LegacyProbe.find(5) != null)

    init {
       Logger2.d("EvbeVikGlobalInfo", "[init] isLegacyProject:$isLegacyProject")
    }

    @JvmStatic
    fun getDefaultQuality(): MusicQuality {
        return defaultQuality
    }

    @JvmStatic
    fun getDefaultConcurrency(): Int {
        // Callers get an Int that depends on the order in which CacheConcurrencyStrategy declares
        // its constants.
        return CacheConcurrencyStrategy.LOCAL_FIRST.ordinal
    }

    @JvmStatic
    fun isLegacyProject(): Boolean {
        return isLegacyProject
    }

    @JvmStatic
    fun isSpecialMusic(music: Music?): Boolean {
        // Null music, or any isStar value other than 1, gives false.
        return music?.isStar == 1
    }

    @JvmStatic
    fun isEvbeVikAlbum(albumInfo: AlbumInfo): Boolean {
        // A paid album counts even when it is not an EvbeVikAlbumInfo.
        return albumInfo.isPaid || albumInfo is EvbeVikAlbumInfo
    }

    @JvmStatic
    fun logTest(msg: String) {
        Logger2.i("dev-test", msg)
    }
}
