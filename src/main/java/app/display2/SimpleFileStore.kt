/*
 * Reads and writes whole files by name in one directory, which is created when the object is first
 * used. Text is stored as UTF-8. A missing file, or a read that gives null, reads back as an empty
 * array or an empty string.
 */
package app.display2

import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import java.io.File

/**
 * A simple wrapper for TXT and Bytes data.
 */
object SimpleFileStore {

    private val storageDir = DirIdResolver.getDirectory(3) + "simple"

    init {
        FileUtils.createDirs(storageDir)
    }

    fun readFile(fileName: String): ByteArray {
        val file = getFile(fileName)
        var data: ByteArray? = null
        if (file.exists()) {
            data = FileUtils.readBytes(file)
        }
        // A caller cannot tell a missing file from an empty one.
        if (data == null) {
            return ByteArray(0)
        }
        return data
    }

    fun readText(fileName: String): String {
        val bytes = readFile(fileName)
        return String(bytes, Charsets.UTF_8)
    }

    fun writeText(fileName: String, data: String) {
        val file = getFile(fileName)
        val bytes = data.toByteArray(Charsets.UTF_8)
        FileUtils.writeBytes(file, bytes)
    }

    /**
     * fileName is resolved against the store directory.
     */
    fun getFile(fileName: String): File = File(this.storageDir, fileName)
}
