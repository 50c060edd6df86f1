/*
 * Walks a directory tree recursively and groups every regular file into LogFileBatch entries by
 * the number read from its name. Each file is appended to a batch with the same createdTime, or a
 * new batch is added to the caller's list.
 */
package xlog

import java.io.File

object XlogFileGrouper {
    private val pattern: Regex = Regex("\\w+_(\\d{8})_?.*\\.xlog")

    @JvmStatic
    fun collectXlogFiles(dir: File?, data: ArrayList<LogFileBatch>?) {
        if (dir == null || data == null || !dir.isDirectory || !dir.exists()) {
            return
        }
        val fileArr = dir.listFiles()
        if (fileArr != null) {
            for (file in fileArr) {
                if (file?.isFile == true) {
                    val time = parseDateFromName(file.name)

                    var currentGroup: LogFileBatch? = null
                    // Searches the existing batches linearly for each file; files whose names give
                    // 0 all collect in one batch.
                    for (value in data) {
                        if (value.createdTime == time) {
                            currentGroup = value
                            break
                        }
                    }
                    if (currentGroup != null) {
                        currentGroup.files.add(file)
                    } else {
                        data.add(LogFileBatch(time, mutableListOf(file)))
                    }
                } else {
                    collectXlogFiles(file, data)
                }
            }
        }
    }

    private fun parseDateFromName(name: String?): Long {
        var date = 0L
        if (name == null) {
            return date
        }
        runCatching {
            // find matches anywhere in the name, so "app_12345678_1.xlog" yields 12345678. Names
            // that do not match, including non-xlog files, give 0.
            date = pattern.find(name)?.groupValues?.get(1)?.toLong() ?: 0L
        }
        if(date == 0L && "xlog.mmap3" == name){
            date = -1
        }
        return date
    }
}
