/*
 * Runs a background loop that periodically prunes a log directory, leaving the pruning rule to
 * subclasses through checkDir. maxDirSize must be set before watch is called, otherwise watch only
 * logs and returns. The job waits 20 seconds, then calls checkDir every 30 minutes until it has
 * caught eleven exceptions.
 */
package cn.zenrevik.base.log.xlog

import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class LogFileMonitor {

    companion object {
        private const val TAG = "LogFileMonitor"
    }

    private var watchJob: Job? = null

    @Volatile
    private var watching: Boolean = false

    @Volatile
    var maxDirSize: Long = -1L

    /**
     * Sums file lengths recursively through subdirectories; a missing path or a failed listing
     * adds 0.
     */
    protected fun directorySize(directory: File): Long {
        var totalSize = 0L
        if (directory.isDirectory && directory.exists()) {
            directory.listFiles()?.let { files ->
                for (file in files) {
                    if (file.isFile) {
                        totalSize += file.length()
                    } else if (file.isDirectory) {
                        totalSize += directorySize(file)
                    }
                }
            }
        }
        return totalSize
    }

    fun watch(dir: String) {
        if (maxDirSize == -1L) {
            Logger2.i(TAG, "[watch] unset maxDirSize, ignore monitor")
            return
        }
        // The volatile flag keeps a repeated call from starting a second loop.
        if (watching) {
            return
        }
        watching = true
        watchJob?.cancel()
        watchJob = GlobalScope.launch(Dispatchers.IO) {
            delay(20_000L)
            var failCount = 0
            // With failCount <= 10 the loop survives ten failed checks, and the eleventh ends it.
            while (watching && failCount <= 10) {
                Logger2.i(TAG, "[watch] check file start, maxSize: $maxDirSize")
                try {
                    checkDir(dir)
                } catch (e: Exception) {
                    Logger2.i(TAG, "[watch] error: ${e.localizedMessage}")
                    failCount++
                }
                delay(30 * 60_000L)
            }
        }
    }

    /**
     * Formats the day as yyyyMMdd and parses it, giving an Int that is larger for later days.
     */
    protected fun timeToDay(time: Long = System.currentTimeMillis()): Int {
        val date = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(time))
        return date.toInt()
    }

    abstract fun checkDir(dir: String)

}
