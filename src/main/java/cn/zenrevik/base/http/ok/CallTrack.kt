package cn.zenrevik.base.http.ok

import android.os.SystemClock

/**
 * What an OkHttp session records about one call, carried as the request's tag: when it started,
 * how many bytes it sent, and, for a download, the file it writes and where it resumes.
 */
class CallTrack(
    private val savePath: String? = null,
    private val startPos: Int = 0,
    private val commandWord: CommandWord? = null
) {
    private val startMillis = SystemClock.elapsedRealtime()
    var sentBytes = 0L

    fun startMillis(): Long = startMillis

    fun sizeBytes(): Long = sentBytes

    fun isCachedFlag(): Boolean = false

    fun name(): String = commandWord?.name ?: ""

    fun proxyTag(): String? = null

    fun isResumable(): Boolean = startPos > 0

    fun isResumed(): Boolean = startPos > 0

    fun getExtra(): String? = null

    fun getFilePath(): String? = savePath

    fun getFilePathTcp(): String? = savePath

    fun getTcpStartMs(): Long = 0L

    fun getTcpEndMs(): Long = 0L

    fun getErrorCode(): Int? = null

    fun getErrorMessage(): String? = null

    fun isFileMode(): Boolean = savePath != null

    fun getStartPos(): Int = startPos

    fun getSavePath(): String? = savePath

    fun getCommandWord(): CommandWord? = commandWord

    fun release() {}
}

/**
 * Sizes and times in the units the results report: bytes become kilobytes.
 */
fun Long.toSizeUnit(): Long = this / 1024
