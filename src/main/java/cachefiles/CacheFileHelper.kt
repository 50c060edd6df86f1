package cachefiles

import java.io.File
import player.PlayerManager

/** Files of the app's cache folders as the cache trimming reads them. */
object CacheFileHelper {

    /** The files of dir, oldest change first; null when dir can't be listed. */
    @JvmStatic
    fun listFiles(dir: File): Array<File?>? = dir.listFiles()?.sortedBy { it.lastModified() }?.toTypedArray()

    /** Whether the file is the one the player plays now. */
    @JvmStatic
    fun isInUse(file: File): Boolean = PlayerManager.getInstance().getCurrentMusic()?.filePath == file.absolutePath
}
