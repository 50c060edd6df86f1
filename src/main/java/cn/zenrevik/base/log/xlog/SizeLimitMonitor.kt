/*
 * Keeps a directory under maxDirSize by deleting its largest files first. checkDir gathers every
 * file beneath the directory and sorts them by descending length. It then hands the list to
 * deleteOldFiles, which deletes from the front while the measured total still exceeds the limit.
 */
package cn.zenrevik.base.log.xlog

import logging.Logger2
import java.io.File

object SizeLimitMonitor : LogFileMonitor() {

    class SizeComparator : Comparator<File> {
        override fun compare(o1: File, o2: File): Int {
            // The arguments are swapped so larger files sort first: for lengths 10 and 50, the 50
            // file comes before the 10 file.
            return compareValues(o2.length(), o1.length())
        }
    }

    override fun checkDir(dir: String) {
        val out = File(dir)
        if (out.isDirectory && out.exists()) {
            val fileList = arrayListOf<File>()
            collectFiles(out, fileList)
            if (fileList.size > 1) {
                @Suppress("ComplexRedundantLet")
                fileList.takeIf { it.size > 1 }?.sortWith(SizeComparator())
            }
            deleteOldFiles(out, maxDirSize, fileList)
        }
    }

    /**
     * 递归遍历 dir，把所有文件放到 fileList 里
     */
    private fun collectFiles(dir: File?, fileList: ArrayList<File>?) {
        if (dir != null && fileList != null && dir.isDirectory && dir.exists()) {
            dir.listFiles()?.let { files ->
                for (file in files) {
                    // Anything that is not a regular file, including a null entry, is passed back
                    // in, and the recursive call ignores anything that is not a directory.
                    if (file?.isFile == true) {
                        fileList.add(file)
                    } else {
                        collectFiles(file, fileList)
                    }
                }
            }
        }
    }

    private fun deleteOldFiles(dir: File, maxDirSize: Long, fileLists: ArrayList<File>) {
        var curSize = directorySize(dir)
        val iterator = fileLists.iterator()
        var count = fileLists.size
        while (iterator.hasNext() && count > 0) {
            val lastFile = iterator.next()
            val isOutOfSize = curSize > maxDirSize
            if (isOutOfSize) {
                Logger2.i("SimpleFileMonitor", "[deleteOldFile] has file $lastFile need delete size out: $isOutOfSize")
                lastFile.delete()
                iterator.remove()
                // The size is measured again after each delete, so if a delete fails the total
                // stays over the limit and the next file is tried.
                curSize = directorySize(dir)
            }
            count--
        }
    }

}
