/*
 * Prunes xlog files that are grouped into batches, removing the oldest createdTime first. checkDir
 * collects the batches through XlogFileGrouper, sorts them in ascending order of createdTime and
 * passes them to deleteExpiredFiles with a day limit of 3. A whole batch is deleted when the
 * directory is over maxDirSize or when today minus its createdTime exceeds that limit.
 */
package cn.zenrevik.base.log.xlog

import logging.Logger2
import xlog.LogFileBatch
import xlog.XlogFileGrouper
import java.io.File

object XLogMonitor : LogFileMonitor() {

    class TimeComparator : Comparator<LogFileBatch> {
        override fun compare(o1: LogFileBatch, o2: LogFileBatch): Int {
            // Ascending order puts the smallest createdTime first, so deletion driven by size
            // removes older batches before newer ones.
            return compareValues(o1.createdTime, o2.createdTime)
        }
    }

    override fun checkDir(dir: String) {
        val out = File(dir)
        if (out.isDirectory && out.exists()) {
            val xlogFileBatch = arrayListOf<LogFileBatch>()
            XlogFileGrouper.collectXlogFiles(out, xlogFileBatch)
            if (xlogFileBatch.size > 1) {
                @Suppress("ComplexRedundantLet")
                xlogFileBatch.takeIf { it.size > 1 }?.sortWith(TimeComparator())
            }
            deleteExpiredFiles(out, maxDirSize, 3, xlogFileBatch)
        }
    }

    private fun deleteExpiredFiles(dir: File, maxDirSize: Long, maxDay: Int, fileLists: ArrayList<LogFileBatch>) {
        var curSize = directorySize(dir)
        val today = timeToDay()
        val iterator = fileLists.iterator()
        var count = fileLists.size
        while (iterator.hasNext() && count > 0) {
            // A batch whose createdTime is -1 is dropped from the list without
            // deleting any files.
            val lastFile = iterator.next()
            val oldTime = lastFile.createdTime
            if (oldTime == -1L) {
                iterator.remove()
                count--
                continue
            }
            // With maxDay 3, a difference of 4 marks the batch as timed out, while a difference of
            // 3 does not.
            val isTimeOut = today - oldTime > maxDay
            val isOutOfSize = curSize > maxDirSize
            if (isOutOfSize || isTimeOut) {
                Logger2.i(
                    "XLogFileMonitor", "[deleteOldFile] has file ${lastFile.createdTime} " +
                            "need delete size out: ${curSize > maxDirSize} time out: $isTimeOut "
                )
                lastFile.files?.let {
                    for (file in it) {
                        file.delete()
                    }
                    it.clear()
                }
                iterator.remove()
                // Measuring again after each removed batch lets size-driven deletion stop once the
                // total is under the limit, while later batches that are timed out are still
                // deleted.
                curSize = directorySize(dir)
            }
            count--
        }
    }

}
