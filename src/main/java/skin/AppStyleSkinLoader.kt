/*
 * Loads a style skin for a skin id and gender. It makes sure a local directory holds the skin
 * files, copying them from bundled assets if the directory is missing. It then loads the .skin
 * package through SkinManager and applies it via ResourceHelper. Any failure deletes that
 * directory, so the next call recopies, and returns -1; success returns the skin id.
 */
package skin

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextUtils
import cn.zenrevik.base.util.DirIdResolver
import skin.SkinManager
import skin2.ResourceHelper
import logging.Logger2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AppStyleSkinLoader : SkinManager.SkinLoader {

    companion object {
        private const val SKIN_DIR = "app_style"
        private const val SKIN_ASSETS_ROOT_DIR = "skin"
        private const val SKIN_CONF_NAME = "skin.conf"
        private const val STYLE_CONF_NAME = "player_style.json"
    }

    override fun loadSkinInBackground(context: Context, skinId: Long, serialNumber: String, gender: Int): Long {
        if (skinId <= 0) return -1

        // For example, skinId 7 and gender 1 give app_style/7/1 under the resolved base directory,
        // so each gender keeps its own copy.
        val skinRelativePath = "$SKIN_DIR/$skinId/$gender"
        val skinDir = File(DirIdResolver.getDirectory(13), skinRelativePath)

        // 本地文件不存在, 则从assets中拷贝
        if (!skinDir.exists()) {
            // serialNumber, not skinId, names the asset folder, so different ids can be filled
            // from the same assets.
            try {
                copySkinAssets(context, serialNumber, skinDir)
            } catch (e: FileNotFoundException) {
                Logger2.info("KwAppStyleSkinLoader", "loadSkinInBackground: assets file not found for skinId: $skinId, error: ${e.message}")
                deleteFile(skinDir)
                return -1
            } catch (e: Exception) {
                Logger2.info("KwAppStyleSkinLoader", "loadSkinInBackground: Error copying skin assets for skinId: $skinId, error: ${e.message}")
                deleteFile(skinDir)
                return -1
            }
        }

        // An existing directory is used as it is, and the first file ending in .skin is taken
        // whatever its name.
        val skinPkgFile = findSkinPackage(skinDir)
        if (skinPkgFile == null) {
            Logger2.info("KwAppStyleSkinLoader", "loadSkinInBackground: Skin package file not found in $skinRelativePath")
            deleteFile(skinDir)
            return -1
        }

        val skinPkgPath = skinPkgFile.absolutePath
        val skinPkgName = SkinManager.instance().getPackageName(skinPkgPath)
        val skinResources = SkinManager.instance().loadResources(skinPkgPath)

        if (skinResources == null || TextUtils.isEmpty(skinPkgName)) {
            Logger2.info("KwAppStyleSkinLoader", "loadSkinInBackground: Failed to load skin resources or package name for skinId: $skinId, pkgName: $skinPkgName, resources: $skinResources")
            deleteFile(skinDir)
            return -1
        }

        ResourceHelper.getInstance().applySkin(skinResources, skinPkgName, skinId, this, false)
        return skinId
    }

    private fun deleteFile(file: File) {
        if (file.exists()) {
            file.deleteRecursively()
        }
    }

    @Throws(IOException::class)
    private fun copyAsset(context: Context, assetPath: String, destFile: File) {
        // If the parent cannot be created, FileOutputStream fails and the error reaches the
        // caller's catch.
        destFile.parentFile?.mkdirs()
        context.assets.open(assetPath).use { inputStream ->
            FileOutputStream(destFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
    }

    @Throws(IOException::class)
    private fun copySkinAssets(context: Context, skinPath: String, localSkinDir: File) {
        // For serialNumber abc this copies skin/abc/abc.skin, skin/abc/skin.conf and
        // skin/abc/player_style.json from assets into one flat local directory.
        val assetDir = "$SKIN_ASSETS_ROOT_DIR/$skinPath"

        val skinPkgFileName = "$skinPath.skin"
        val filesToCopy = listOf(skinPkgFileName, SKIN_CONF_NAME, STYLE_CONF_NAME)

        // All three files are required; the first missing asset throws and leaves earlier copies
        // for the caller to delete.
        for (fileName in filesToCopy) {
            val destFile = File(localSkinDir, fileName)
            copyAsset(context, "$assetDir/$fileName", destFile)
        }

    }

    override fun getSkinType(): Int = 3

    override fun getDrawable(context: Context, resId: Int): Drawable? = null

    override fun getColorStateList(context: Context, resId: Int): ColorStateList? = null

    override fun getTintColorStateList(context: Context, resId: Int): ColorStateList? = null

    /**
     * For an entry named bg_main this returns bg_main_dark in dark mode and bg_main otherwise; an
     * unknown id makes getResourceEntryName throw.
     */
    override fun getSkinResourceName(context: Context, resId: Int): String {
        val suffix = if (SkinManager.instance().isDarkMode) "_dark" else ""
        return context.resources.getResourceEntryName(resId) + suffix
    }

    private fun findSkinPackage(skinDir: File): File? =
        skinDir.listFiles()?.firstOrNull { it.name.endsWith(".skin") }


}
