/*
 * Lists the app's built-in skins by reading each folder under the assets "skin" directory and
 * parsing its skin.conf into a SystemSkin. It also keeps a local copy of each skin's files under a
 * base directory from DirIdResolver. getSystemSkins builds the list on first use through
 * loadSystemSkins, which runs parseSkinInfo and then checkSkinFiles for each parsed skin. When the
 * local copy is stale or incomplete, checkSkinFiles falls back to copySkinFromAssets. The current
 * skin is looked up by the name stored under "skin_system_name" in "appconfig", and switchSkin
 * writes that name and the skin's type back.
 */
package cn.zenrevik.autolite.mode.skin.system

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.base.util.DirIdResolver
import app.config.ConfigManager
import logging.Logger
import skinloader.SkinLoader
import skinmgr.ISkinMgr
import skinmodel.SkinInfo
import skinparser.SkinConfParser
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class SystemSkinMgr : ISkinMgr {

    companion object

    /**
     * Cache filled by getSystemSkins. An empty list counts as not loaded, so a scan that finds no
     * skins is repeated on every call.
     */
    private var skinList: List<SkinInfo.SystemSkin> = emptyList()

    /**
     * Makes sure the skin's files are present locally; copies them again from assets
     * when the stored config has another version or a file is missing.
     */
    private fun checkSkinFiles(skin: SkinInfo.SystemSkin): Boolean {
        return try {
            val skinPathBase = DirIdResolver.getDirectory(13) + "${skin.name}/"
            Logger.info("SystemSkinMgr", "skinPathName: ${skin.name}")
            val skinPathSkin = File(skinPathBase, skin.fileName)
            val skinPathConfig = File(skinPathBase, "skin.conf")
            val skinPathRes1 = skinPathBase + skin.subDir2
            val skinPathRes2 = skinPathBase + skin.subDir1
            val skinDir1 = File(skinPathRes1)
            val skinDir2 = File(skinPathRes2)

            if (skinPathConfig.exists()) {
                try {
                    val systemSkin = parseSkinInfo(FileInputStream(skinPathConfig))
                    // A readable local config with another version forces a full recopy even when
                    // every file is present. If the config parses to null, only the presence of
                    // the core file and both resource directories decides.
                    if (systemSkin != null && systemSkin.version != skin.version) {
                        copySkinFromAssets(skin)
                    } else if (skinPathSkin.exists() && skinDir1.exists() && skinDir2.exists()) {
                        true
                    } else {
                        copySkinFromAssets(skin)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            } else {
                copySkinFromAssets(skin)
            }
        } catch (e: Exception) {
            // This outer catch also covers exceptions that copySkinFromAssets lets through, since
            // that method catches only IOException.
            false
        }
    }

    private fun copySkinFromAssets(skin: SkinInfo.SystemSkin): Boolean {
        var copySuccess = false
        val skinPathBase = DirIdResolver.getDirectory(13) + "${skin.name}/"
        val skinPathSkin = File(skinPathBase, skin.fileName)
        val skinPathConfig = File(skinPathBase, "skin.conf")
        val folder = File(skinPathBase)
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val context = KwApp.getInstance()
        try {
            val skinAssetPath = "skin/${skin.name}/"
            //拷贝核心包和配置文件
            copySuccess = FileUtils.copyStreamToFile(skinPathSkin, context.assets.open(skinAssetPath + skin.fileName), true)
            if (copySuccess) {
                copySuccess = FileUtils.copyStreamToFile(skinPathConfig, context.assets.open(skinAssetPath + "skin.conf"), true)
            }
            //拷贝res
            if (copySuccess) {
                val dirList = arrayOf(skin.subDir1, skin.subDir2)
                for (dir in dirList) {
                    if (!copySuccess) {
                        break
                    }
                    // A null or empty asset listing skips that directory: the local directory is
                    // neither deleted nor recreated, and copySuccess keeps its previous value.
                    val assetsFileList = context.assets.list("$skinAssetPath$dir")
                    assetsFileList?.let {
                        if (it.isNotEmpty()) {
                            val resPath = "$skinPathBase$dir"
                            // The local directory is wiped before copying, so files no longer
                            // present in the assets do not survive a recopy.
                            FileUtils.deleteFile(resPath)
                            val f = File(resPath)
                            f.mkdirs()
                            for (fileName in assetsFileList) {
                                copySuccess = FileUtils.copyStreamToFile(File("$resPath/$fileName"), context.assets.open("$skinAssetPath$dir/$fileName"), true)
                                if (!copySuccess) {
                                    break
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            copySuccess = false
            Logger.info("SystemSkinMgr", "e:${e.fillInStackTrace()}")
        }
        return copySuccess
    }

    private fun parseSkinInfo(stream: InputStream?): SkinInfo.SystemSkin? {
        var systemSkin: SkinInfo.SystemSkin? = null
        var inputStream: BufferedInputStream? = null
        try {
            inputStream = BufferedInputStream(stream)
            // Reads the whole stream into memory in 512-byte chunks, then decodes it with the
            // platform default charset before handing the text to SkinConfParser.
            val outputStream = ByteArrayOutputStream()
            val buf = ByteArray(512)
            var len = 0
            while (inputStream.read(buf).also { len = it } != -1) {
                outputStream.write(buf, 0, len)
            }
            val json = outputStream.toString()
            systemSkin = SkinConfParser.parse(json)
        } catch (e: IOException) {
            // On an IOException the method returns null. loadSystemSkins then drops the skin, and
            // checkSkinFiles falls back to checking that the files exist.
            Logger.info("SystemSkinMgr", "e:${e.fillInStackTrace()}")
            e.fillInStackTrace()
        } finally {
            // Closing the buffered wrapper also closes the stream passed in, so callers do not
            // close it themselves.
            inputStream?.run {
                try {
                    close()
                } catch (ignore: IOException) {
                }
            }
        }
        return systemSkin
    }

    private fun loadSystemSkins(): List<SkinInfo.SystemSkin> {
        val context = KwApp.getInstance()
        val skinList = mutableListOf<SkinInfo.SystemSkin>()
        val fileNameList = try {
            context.resources.assets.list("skin")
        } catch (e: Exception) {
            null
        }
        if (!fileNameList.isNullOrEmpty()) {
            for (path in fileNameList) {
                Logger.debug("SystemSkinMgr", "path: $path")
                var audioSkin: SkinInfo.SystemSkin? = null
                try {
                    // Each entry is treated as a skin folder. One without a readable skin.conf
                    // throws here and is skipped.
                    val skinConfStream = context.assets.open("skin/$path/skin.conf")
                    audioSkin = parseSkinInfo(skinConfStream)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                audioSkin?.let {
                    try {
                        skinList += it
                    } catch (e: Exception) {
                        Logger.info("skin", "init system skin faild$e")
                    }
                    // The skin is added to the list before its files are checked, and the Boolean
                    // result is ignored, so a skin whose copy failed still appears in the list.
                    checkSkinFiles(it)
                }
            }
        }
        return skinList
    }

    private suspend fun getSystemSkinById(id: String): SkinInfo.SystemSkin? {
        // Matches on the skin's name, which is the same value switchSkin stores as the current
        // skin id.
        return getSystemSkins().firstOrNull { it.name == id }
    }

    override suspend fun getCurrentSkin(): SkinInfo? {
        val currentSystemSkinId = ConfigManager.getString("appconfig", "skin_system_name", "")
        // Returns null both when no skin has been chosen and when the stored name no longer
        // matches any bundled skin.
        return if (currentSystemSkinId.isNullOrEmpty()) {
            null
        } else {
            getSystemSkinById(currentSystemSkinId)
        }
    }

    override suspend fun getSystemSkins(): List<SkinInfo.SystemSkin> {
        return skinList.ifEmpty {
            loadSystemSkins().apply {
                this@SystemSkinMgr.skinList = this@apply
            }
        }
    }

    fun switchSkin(skinInfo: SkinInfo, notifyChange: Boolean, force: Boolean) {
        val systemSkin = skinInfo as? SkinInfo.SystemSkin ?: run {
            Logger.info("SystemSkinMgr", "switchSkin type error ${skinInfo.title}")
            return
        }
        // If SkinLoader has no instance, the load is skipped, yet the type and name are still
        // saved below.
        SkinLoader.getInstance()?.loadSkin(systemSkin.name, 0)

        ConfigManager.putInt("appconfig", "skin_type", systemSkin.type, false)
        ConfigManager.putString("appconfig", "skin_system_name", systemSkin.name, false)
    }
}
