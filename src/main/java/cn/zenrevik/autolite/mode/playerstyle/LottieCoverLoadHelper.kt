/*
 * Loads the three Lottie animations of a player's album cover (base, play pointer, pause pointer)
 * in light or dark form. buildCoverInfo picks the source and the paths. loadLottieComposition
 * sends each load to the asset or file reader and turns any thrown exception into a logged null.
 * Both readers wrap the zip in a ZipInputStream and decode it synchronously under a cache key. The
 * results go into LottieCoverResInfo, where each field is null on its own when its animation could
 * not be loaded.
 */
package cn.zenrevik.autolite.mode.playerstyle

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import logging.Logger2
import skin2.ResourceHelper
import java.io.File
import java.util.zip.ZipInputStream

object LottieCoverLoadHelper {

    fun buildCoverInfo(playerStyleInfo: PlayerStyleInfo, night: Boolean): LottieCoverResInfo {
        val isLocalSkin = playerStyleInfo.isAppStyleSkin
        // The dark variant adds "_dark" to every name, e.g. skin_player_album_cover_base becomes
        // skin_player_album_cover_base_dark.
        val nightCode = if (night) "_dark" else ""
        // App-style skins ship their covers in assets, other skins in their own directory
        val resDir = if (isLocalSkin) "" else
            PlayerStyleJsonCodec.getResourceDir(playerStyleInfo, night)
        // The source type decides which private reader loadLottieComposition calls.
        val sourceType = if (isLocalSkin) SourceType.ASSETS else SourceType.FILE

        val baseName = "skin_player_album_cover_base" + nightCode
        val playName = "skin_player_album_cover_pointer_play" + nightCode
        val pauseName = "skin_player_album_cover_pointer_pause" + nightCode

        // Each path is resDir + name + ".zip", and resDir + name is the cache key, so different
        // skins and light/dark variants never share a cache entry. Each of the three loads fails on its own,
        // so a missing pointer zip still leaves the base.
        val baseComposition = loadLottieComposition(sourceType, resDir + baseName + ".zip", resDir + baseName)
        val playComposition = loadLottieComposition(sourceType, resDir + playName + ".zip", resDir + playName)
        val pauseComposition = loadLottieComposition(sourceType, resDir + pauseName + ".zip", resDir + pauseName)
        return LottieCoverResInfo(baseComposition, playComposition, pauseComposition)
    }

    /**
     * Any Exception from opening or decoding is logged and gives null. A null returned quietly by
     * a reader, such as a missing asset manager or file, passes through without a log line.
     */
    fun loadLottieComposition(
        sourceType: SourceType,
        sourcePath: String,
        compositionName: String,
    ): LottieComposition? {
        try {
            return when (sourceType) {
                SourceType.ASSETS -> loadAssetComposition(sourcePath, compositionName)
                SourceType.FILE -> loadFileComposition(sourcePath, compositionName)
            }
        } catch (e: Exception) {
            Logger2.i("LottieCoverViewHelper", "loadLottieComposition error: ${e.message}")
        }
        return null
    }

    private fun loadAssetComposition(
        assetName: String,
        cacheKey: String,
    ): LottieComposition? {
        // With no asset manager the load gives null instead of throwing. A missing asset name
        // makes open throw, and the caller catches it.
        val assetManager = ResourceHelper.getAssetManager() ?: return null
        assetManager.open(assetName).use { fis ->
            ZipInputStream(fis).use { zipIn ->
                return LottieCompositionFactory.fromZipStreamSync(
                    zipIn, cacheKey
                ).value
            }
        }
    }

    private fun loadFileComposition(
        filePath: String,
        cacheKey: String,
    ): LottieComposition? {
        val file = File(filePath)
        // A missing skin file gives null without a log entry, unlike a zip that fails to read.
        if (!file.exists()) return null
        file.inputStream().use { fis ->
            ZipInputStream(fis).use { zipIn ->
                return LottieCompositionFactory.fromZipStreamSync(
                    zipIn, cacheKey
                ).value
            }
        }
    }

    enum class SourceType {
        ASSETS, FILE
    }

    /**
     * Any field may be null on its own, so a cover can have its base without one or both pointers.
     */
    data class LottieCoverResInfo(
        val coverBase: LottieComposition?,
        val coverPointerPlay: LottieComposition?,
        val coverPointerPause: LottieComposition?,
    )
}
