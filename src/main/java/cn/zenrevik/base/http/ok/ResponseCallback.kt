/*
 * Turns the outcome of an OkHttp call into listener notifications. onResponse passes through
 * handleResponse, which closes the response once dispatchResponse returns. dispatchResponse builds
 * an HttpResult from the Response and from the CallTrack found for its request, then hands the
 * body to one of three readers. processFile and processFileTcp stream the body into a
 * RandomAccessFile at computed offsets, while processNotFile gathers it in memory into
 * result.data. Outcomes are posted to the handler as NotifyTask objects through notifyListener,
 * and progress chunks as BlockRunnable objects through postBlock; the volatile isCancelled flag
 * stops the read loops and silences later notifications except cancel.
 */
package cn.zenrevik.base.http.ok

import android.os.Handler
import android.os.SystemClock
import app.network.HttpCallback
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.BuildConfig
import cn.zenrevik.base.util.StreamUtils
import cn.zenrevik.base.util.TrafficStats
import events.EventBus
import logging.Logger2
import logging.ErrorLogger
import messaging.HandlerPoster
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import tracking.CallTracker
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

/**
 * Both handler and listener must be non-null for anything to be posted; with either missing the
 * readers still run but deliver nothing. The direct listener calls in dispatchResponse and
 * onFailure need only a listener and run on OkHttp's callback thread rather than the handler's.
 */
class ResponseCallback(
    private val mSession: OkHttpSession,
    private val handler: Handler?,
    private val listener: HttpCallback?
): Callback {

    @Volatile
    var isCancelled = false

    /**
     * 处理
     * */
    private fun dispatchResponse(call: Call?, response: Response) {
        // Listeners that want no HttpResult get the raw response. Cancellation checks, HttpResult
        // building and all notifications are skipped for them.
        if (listener?.wantsHttpResult() == false) {
            listener?.onResponse(call, response)
            return
        }

        // Checked once before any work is done; a cancellation that arrives later is caught by the
        // read loops and by notifyListener instead.
        if (isCancelled || call?.isCanceled() == true) {
            listener?.onCancel(mSession)
            return
        }
        val result = HttpResult()
        // With no track found, the times and sizes fall back to 0, tag to an empty string and
        // paths to null, and the file-mode branch is not taken, so the body is read into memory.
        val track = CallTracker.find(response.request)
        result.startMs = track?.startMillis() ?: 0L
        result.speed = result.startMs.toSizeUnit()

        // Network time from OkHttp's send and receive stamps. When it is positive it caps speed:
        // elapsed 120 with speed 300 gives 120, while an elapsed of 0 or less keeps speed
        // unchanged.
        val elapsed = response.receivedResponseAtMillis - response.sentRequestAtMillis
        result.speed = if (elapsed > 0) {
            elapsed.coerceAtMost(result.speed)
        } else {
            result.speed
        }
        result.totalBytes = (track?.sizeBytes() ?: 0L).toSizeUnit()
        result.headers = response.headers.toMap()
        // Both start as the HTTP code. Later branches overwrite statusCode for proxy errors and
        // resultCode for local read or write failures, so the two can differ.
        result.resultCode = response.code
        result.statusCode = response.code
        result.success = response.isSuccessful

        result.cached = track != null && track.isCachedFlag()
        result.tag = track?.name() ?: ""
        result.contentType = response.body?.contentType()?.toString()

        result.proxyTag = track?.proxyTag()

        result.url = response.request.url.toString()

        // Holds only 1 or 0 depending on whether the track reports itself resumable.
        result.retryCount = if (track?.isResumable() == true) 1 else 0
        result.resumed = track?.isResumed() ?: false
        result.extra = track?.getExtra()


        // Only the path reported in result depends on the tag; both file readers write to
        // track.getSavePath().
        if ("FILE_TCP_PROXY" == result.proxyTag) {
            result.filePath = track?.getFilePathTcp()
        }else {
            result.filePath = track?.getFilePath()
        }

        // TCP timings are copied only for the two proxy tags; other results keep HttpResult's own
        // values for these fields.
        if ("FILE_TCP_PROXY" == result.proxyTag || "KW_TCP_PROXY" == result.proxyTag) {
            result.tcpStartMs = track?.getTcpStartMs() ?: 0L
            result.tcpEndMs = track?.getTcpEndMs() ?: 0L
        }

        if (BuildConfig.isLogEnabled()) {
            Logger2.debug("OkFullDebug", "onResponse response $response request ${response.request}")
        }

        // A non-successful reply is reported as a failure without reading the body. For the two
        // proxy tags, statusCode becomes the track's error code, or 1013 when that yields null,
        // and the track's message is appended after a '|'.
        if (!response.isSuccessful) {
            result.errorMessage = "response not Successful ${response.message}"

            if ("FILE_TCP_PROXY" == result.proxyTag || "KW_TCP_PROXY" == result.proxyTag) {
                result.statusCode = track?.getErrorCode() ?: 1013
                result.errorMessage = "${result.errorMessage}|${track?.getErrorMessage()}"
            }
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            return
        }

        val responseBody: ResponseBody? = response.body
        // No body means nothing to read; resultCode becomes 1006 while statusCode keeps the HTTP
        // code.
        if (responseBody == null) {
            result.resultCode = 1006
            result.errorMessage = "responseBody null"
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            return
        }

        // File mode needs a track. FILE_TCP_PROXY bodies go to processFileTcp, which treats
        // startPos as an offset inside the body rather than the file offset where the body starts.
        if (track?.isFileMode() == true) {
            if ("FILE_TCP_PROXY" == result.proxyTag) {
                processFileTcp(responseBody, track, result)
            }else {
                processFile(responseBody, track, result)
            }
        } else {
            processNotFile(responseBody, track, result)
        }
    }

    /**
     * 文件模式
     * */
    private fun processFile(responseBody: ResponseBody, track: CallTrack?, result: HttpResult) {
        // startPos is where this body begins in the target file, so the body fills startPos up to
        // startPos + contentLength, and START announces the full file size: startPos 1000 with
        // contentLength 500 announces 1500.
        val startPos = track?.getStartPos() ?: 0
        val fileSavePath = track?.getSavePath()
        var totalRead = 0
        val contentLength = responseBody.contentLength()
        // OkHttp reports -1 for an unknown length; in that case START is sent only after the loop,
        // once the byte count is known.
        if (contentLength != -1L) {
            notifyListener(
                NotifyType.NOTIFY_START, result,
                startPos + contentLength.toInt()
            )
        } else {
            result.errorMessage = "processFile contentLength -1"
            notifyListener(NotifyType.NOTIFY_STATUS, result)
        }

        val bts: BufferedInputStream
        // startTickMs and totalWriteTicks let totalCostMs leave out the time spent in seek and
        // write.
        val startTickMs = SystemClock.elapsedRealtime()
        var totalWriteTicks = 0L
        try {
            bts = BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.resultCode = 1007
            result.errorMessage = "processFile responseBody get BufferedInputStream error: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val buffer: ByteArrayOutputStream = ByteArrayOutputStream()
        val bytesArray: ByteArray = ByteArray(1024 * 4)
        var read: Int
        var randomAccessFile: RandomAccessFile
        try {
            // Mode "rw" creates a missing file and does not truncate an existing one. A file
            // already longer than startPos + contentLength keeps its tail, so the end-of-stream
            // length check reports it as 1008.
            randomAccessFile = RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            result.resultCode = 1004
            result.errorMessage =
                "processFile failed fileSavePath:" + fileSavePath + " Exception: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            StreamUtils.closeQuietly(bts)
            return
        }
        try {
            result.errorMessage = "read data start"
            notifyListener(NotifyType.NOTIFY_STATUS, result)
            val file = File(fileSavePath)
            var lastCall = 0

            // On cancel the loop exits and falls through to the completion code, whose
            // notifications notifyListener drops because isCancelled is set.
            while (!isCancelled) {
                read = bts.read(bytesArray, 0, bytesArray.size)
                // End of stream counts as success only if the count matches the announced length,
                // or the length is unknown, and the file is exactly startPos + totalRead long:
                // startPos 1000 with 500 bytes read needs a 1500-byte file. Otherwise resultCode
                // becomes 1008.
                if (read < 0) {
                    if (totalRead == contentLength.toInt() || contentLength == -1L) {
                        if (startPos + totalRead.toLong() == file.length()) {
                            result.errorMessage = "processFile read data < 0"
                        } else {
                            result.errorMessage =
                                "processFile file length:" + file.length() + " startPos:" + startPos + " totalRead:" + totalRead
                            result.resultCode = 1008
                            notifyListener(NotifyType.NOTIFY_FAILED, result)
                            return
                        }
                        break
                    }
                    result.errorMessage =
                        "processFile contentLength:" + contentLength + " totalRead:" + totalRead
                    result.resultCode = 1008
                    notifyListener(NotifyType.NOTIFY_FAILED, result)
                    return
                }

                // Zero-byte reads are neither counted nor reported.
                if (read == 0) {
                    continue
                }

                //流量上报
                TrafficStats.addTraffic(track?.getCommandWord(), read)

                try {
                    val writeStart = SystemClock.elapsedRealtime()
                    // Seeking to startPos + totalRead before every chunk keeps the file position
                    // tied to the count of bytes already written.
                    randomAccessFile.seek((totalRead + startPos).toLong())
                    randomAccessFile.write(bytesArray, 0, read)
                    totalWriteTicks += (SystemClock.elapsedRealtime() - writeStart)
                } catch (e: Exception) {
                    result.resultCode = -6
                    result.errorMessage =
                        "processFile writeFile fileSavePath:" + fileSavePath + " Exception: " + e.message
                    notifyListener(NotifyType.NOTIFY_FAILED, result)
                    return
                }
                totalRead += read
                val startPosRead = totalRead + startPos
                // total may unknown -1
                if (startPosRead != lastCall && contentLength != -1L) {
                    lastCall = startPosRead
                    var total: Int = contentLength.toInt()
                    total = if (total < 0) 0 else total
                    // onData gets the whole-file total and the absolute position: with startPos
                    // 1000 and contentLength 500, a first 300-byte chunk reports total 1500,
                    // position 1300 and read 300.
                    val finalTotal = total + startPos
                    val finalStartPosRead = startPosRead
                    val finalRead = read
                    // bytesArray is the same buffer the next read refills, so the callback gets
                    // its own copy of this chunk.
                    val finalBytes = bytesArray.copyOf()
                    postBlock { it.onData(mSession, finalTotal, finalStartPosRead, finalBytes, finalRead) }
                }
                // progress counts only this body's bytes and does not include startPos.
                result.progress = totalRead.toLong()
            }

            (track?.startMillis() ?: 0L).let {
                if (it > 0) {
                    result.firstByteMs = SystemClock.elapsedRealtime() - it
                }
            }
            // Wall time of the read loop minus the time spent writing.
            result.totalCostMs = SystemClock.elapsedRealtime() - totalWriteTicks - startTickMs

            // For an unknown length, START is sent here with startPos + totalRead, right before
            // FINISH.
            if (contentLength == -1L) {
                notifyListener(NotifyType.NOTIFY_START, result, startPos + totalRead)
            }
            result.errorMessage = "success"
            result.success = true
            notifyListener(NotifyType.NOTIFY_FINISH, result)
        } catch (e: Exception) {
            result.resultCode = 1004
            result.errorMessage =
                "processFile failed fileSavePath:" + fileSavePath + " Exception: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
        } finally {
            StreamUtils.closeQuietly(randomAccessFile)
            StreamUtils.closeQuietly(buffer)
            StreamUtils.closeQuietly(bts)
        }
    }

    /**
     * The body here covers the file from offset 0, and each chunk is written at its own body
     * offset. Chunks ending at or before startPos are not written: with startPos 5000, the first
     * 4096-byte chunk is skipped and the second, covering 4096 to 8191, is written whole. START
     * announces contentLength without adding startPos.
     */
    private fun processFileTcp(responseBody: ResponseBody, track: CallTrack?, result: HttpResult) {
        val startPos = track?.getStartPos() ?: 0
        val fileSavePath = track?.getSavePath()
        var totalRead = 0
        val contentLength = responseBody.contentLength()
        if (contentLength != -1L) {
            notifyListener(
                NotifyType.NOTIFY_START, result,
                contentLength.toInt()
            )
        } else {
            result.errorMessage = "processFile contentLength -1"
            notifyListener(NotifyType.NOTIFY_STATUS, result)
        }

        val bts: BufferedInputStream
        val startTickMs = SystemClock.elapsedRealtime()
        var totalWriteTicks = 0L
        try {
            bts = BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.resultCode = 1007
            result.errorMessage = "processFileTcp responseBody get BufferedInputStream error: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            return
        }
        val buffer: ByteArrayOutputStream = ByteArrayOutputStream()
        var randomAccessFile: RandomAccessFile
        val bytesArray: ByteArray = ByteArray(1024 * 4)

        try {
            randomAccessFile = RandomAccessFile(fileSavePath, "rw")
        } catch (e: Exception) {
            result.resultCode = 1004
            result.errorMessage = "processFileTcp failed fileSavePath:" + fileSavePath + " Exception: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            // release is called here and in the finally block, so every exit after the file opens
            // releases the track.
            track?.release()
            StreamUtils.closeQuietly(bts)
            return
        }
        try {
            result.errorMessage = "read data start"
            notifyListener(NotifyType.NOTIFY_STATUS, result)
            val file = File(fileSavePath)
            var lastCall = 0


            while (!isCancelled) {
                var read = 0
                read = bts.read(bytesArray, 0, bytesArray.size)

                if (read < 0) {
                    if (totalRead == contentLength.toInt() || contentLength == -1L) {
                        // Offsets start at 0 here, so the file must be exactly totalRead long,
                        // with no startPos added.
                        if (totalRead.toLong() == file?.length()) {
                            result?.errorMessage = "processFileTcp read data < 0"
                        } else {
                            result?.errorMessage =
                                "processFileTcp file length:" + file?.length() + " startPos:" + startPos + " totalRead:" + totalRead
                            result?.resultCode = 1008
                            notifyListener(NotifyType.NOTIFY_FAILED, result)
                            return
                        }
                        break
                    }
                    result?.errorMessage =
                        "processFileTcp contentLength:" + contentLength + " totalRead:" + totalRead
                    result?.resultCode = 1008
                    notifyListener(NotifyType.NOTIFY_FAILED, result)
                    return
                }

                if (read == 0) {
                    continue
                } else if (totalRead + read == contentLength.toInt() + 1) {
                    // drop the single byte read past the announced content length
                    read -= 1
                }

                val writeStart = SystemClock.elapsedRealtime()
                // Tests where the chunk ends, so a chunk that straddles startPos is written from
                // its first byte.
                if (read + totalRead > startPos) {
                    try {
                        randomAccessFile.seek(totalRead.toLong())
                        randomAccessFile.write(bytesArray, 0, read)

                    } catch (e: Exception) {
                        result?.resultCode = -6
                        result?.errorMessage =
                            "processFileTcp writeFile fileSavePath:" + fileSavePath + " Exception: " + e.message
                        notifyListener(NotifyType.NOTIFY_FAILED, result)
                        return
                    }
                }
                // Skipped chunks add only the near-zero time of the check itself.
                totalWriteTicks += (SystemClock.elapsedRealtime() - writeStart)
                val startPosRead = totalRead + read
                // total may unknown -1
                if (startPosRead > startPos && contentLength != -1L) {
                    if (startPosRead != lastCall) {
                        lastCall = startPosRead
                        val total2call = if (contentLength < 0) 0 else contentLength.toInt()
                        val finalRead = read
                        val finalStartPosRead = startPosRead
                        val finalBytes = bytesArray.copyOf()
                        postBlock { it.onData(mSession, total2call, finalStartPosRead, finalBytes, finalRead) }
                    }
                }
                // totalRead also advances over skipped chunks, which keeps later file offsets
                // equal to body offsets.
                totalRead += read
                result?.progress = totalRead.toLong()
            }

            val startMs = track?.startMillis() ?: 0L
            if (startMs > 0) {
                result?.firstByteMs = SystemClock.elapsedRealtime() - startMs
            }
            result?.totalCostMs = SystemClock.elapsedRealtime() - totalWriteTicks - startTickMs

            if (contentLength == -1L) {
                notifyListener(NotifyType.NOTIFY_START, result, totalRead)
            }
            result?.errorMessage = "success"
            result?.success = true
            notifyListener(NotifyType.NOTIFY_FINISH, result)
        } catch (e: Exception) {
            result?.resultCode = 1004
            result?.errorMessage = "processFileTcp failed fileSavePath:" + fileSavePath + " Exception: " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
        } finally {
            track?.release()
            StreamUtils.closeQuietly(randomAccessFile)
            StreamUtils.closeQuietly(buffer)
            StreamUtils.closeQuietly(bts)
        }
    }
    /**
     * 非文件模式
     * */
    private fun processNotFile(responseBody: ResponseBody, track: CallTrack?, result: HttpResult) {
        // The whole body builds up in buffer and is handed over as result.data on FINISH. START
        // announces startPos + contentLength, which for an unknown length is startPos - 1, so 0
        // becomes -1.
        val startPos = track?.getStartPos() ?: 0
        var totalRead = 0
        val contentLength = responseBody.contentLength()
        notifyListener(NotifyType.NOTIFY_START, result, startPos + contentLength.toInt())

        val bis: BufferedInputStream
        try {
            bis = BufferedInputStream(responseBody.byteStream())
        } catch (e: Exception) {
            result.resultCode = 1007
            result.errorMessage = "notProcessFile get BufferedInputStream error： " + e + " " + e.message
            notifyListener(NotifyType.NOTIFY_FAILED, result)
            return
        }

        val buffer: ByteArrayOutputStream = ByteArrayOutputStream()
        var read: Int
        val bytesArray: ByteArray = ByteArray(1024 * 8)

        try {
            var lastCall = 0
            try {
                while (!isCancelled) {
                    read = bis.read(bytesArray, 0, bytesArray.size)
                    // End of stream ends the loop normally, and the count is never checked against
                    // contentLength here, so a short body still finishes with success.
                    if (read < 0) {
                        result.errorMessage = "read data < 0"
                        break
                    } else if (read == 0) {
                        continue
                    }
                    totalRead += read
                    buffer.write(bytesArray, 0, read)

                    val startPosRead = totalRead + startPos
                    // Every chunk posts onData. The total uses 0 for an unknown length and then
                    // adds startPos, so startPos 200 with an unknown length reports total 200.
                    if (startPosRead != lastCall) {
                        lastCall = startPosRead
                        val total2call = if (contentLength < 0) 0 else contentLength.toInt()
                        val finalTotal2Call = total2call + startPos
                        val finalStartPosRead = startPosRead
                        val finalRead = read
                        val finalBytes = bytesArray.copyOf()
                        postBlock { it.onData(mSession, finalTotal2Call, finalStartPosRead, finalBytes, finalRead) }
                    }
                }
                // A loop left through cancellation also reaches this point, and the FINISH below
                // is then dropped by notifyListener.
                result.success = true
                result.errorMessage = "success"
                // toByteArray returns a copy, so closing buffer in finally does not affect
                // result.data.
                result.data = buffer.toByteArray()
                notifyListener(NotifyType.NOTIFY_FINISH, result)
            } catch (e: Exception) {
                // Only exceptions thrown while reading or buffering land here, with resultCode
                // 1009; the finally block closes both streams on every path.
                result.resultCode = 1009
                result.errorMessage = "notProcessFile read failed:$startPos Exception: $e ${e.message}"
                notifyListener(NotifyType.NOTIFY_FAILED, result)
                return
            }
        } finally {
            StreamUtils.closeQuietly(buffer)
            StreamUtils.closeQuietly(bis)
        }
    }

    /**
     * @param type: start, failed, success, cancel, other=status
     * */
    fun notifyListener(type: NotifyType, result: HttpResult? = null, status: Int = 0) {
        // Sending CANCEL is how the read loops are stopped from outside, since it sets the flag
        // they poll. Every CANCEL call posts its own onCancel, while all other types are dropped
        // from then on.
        if (type == NotifyType.NOTIFY_CANCEL) {
            isCancelled = true
        }
        if (isCancelled && type != NotifyType.NOTIFY_CANCEL) {
            return
        }

        if (handler != null && listener != null) {
            // The task holds the same HttpResult the reader keeps changing, so a START or STATUS
            // callback that runs later sees the fields as they stand at that time, not as they
            // were when posted.
            HandlerPoster.getInstance().post(handler, NotifyTask(type, result, this, status))
        }
    }

    fun postBlock(block: (HttpCallback) -> Unit) {
        // Checked again in BlockRunnable.run, so chunks queued before a cancellation are dropped
        // too.
        if (handler != null && listener != null  && !isCancelled) {
            // A channel customizer could ask for progress to run at once on the handler's thread;
            // none is built in (apk/customizer stays out), so progress is always posted.
            HandlerPoster.getInstance().post(handler, BlockRunnable().withBlock(block))
        }
    }

    fun handleResponse(call: Call?, response: Response) {
        // The response is closed as soon as dispatchResponse returns. A listener that wants no
        // HttpResult is handed the raw response and must read it before onResponse returns.
        response.use {
            dispatchResponse(call, it)
        }
    }

    /**
     * Does not recheck isCancelled, so a FAILED or FINISH posted before a cancellation is still
     * delivered, unlike progress blocks. Every type except CANCEL needs a non-null result,
     * otherwise the task does nothing.
     */
    class NotifyTask(private val type: NotifyType, private val result: HttpResult?, private val callback: ResponseCallback, private val status: Int) : HandlerPoster.Task() {
        override fun run() {
            // Types map to listener methods as follows: START to onStart, FAILED to
            // onFailed, FINISH to onFinish, CANCEL to onCancel, STATUS to onStatus.
            // Listeners depend on this mapping.
            when (type) {
                NotifyType.NOTIFY_START -> {
                    if (result != null) {
                        // For START, status carries the announced total byte count.
                        callback.listener?.onStart(callback.mSession, status, result)
                    }
                }
                NotifyType.NOTIFY_FAILED -> {
                    if (result != null) {
                        callback.listener?.onFailed(callback.mSession, result)
                    }
                }
                NotifyType.NOTIFY_FINISH -> {
                    if (result != null) {
                        callback.listener?.onFinish(callback.mSession, result)
                    }
                }
                NotifyType.NOTIFY_CANCEL -> {
                    callback.listener?.onCancel(callback.mSession)
                }
                NotifyType.NOTIFY_STATUS ->  {
                    if (result != null) {
                        callback.listener?.onStatus(callback.mSession, result)
                    }
                }
            }
        }
    }

    /**
     * Declared inner, so run reads this callback's listener and isCancelled at run time rather
     * than when posted.
     */
    inner class BlockRunnable : EventBus.Callback() {
        lateinit var block: (HttpCallback) -> Unit
        override fun run() {
            // The isInitialized check covers a BlockRunnable posted without withBlock having been
            // called.
            if (this::block.isInitialized && listener != null && !isCancelled) {
                block(listener)
            }
        }

        /**
         * Returns this so it can be created, filled and posted in one expression.
         */
        fun withBlock(block: (HttpCallback) -> Unit): BlockRunnable {
            this.block = block
            return this
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        ErrorLogger.error("OkFullDebug", "onFailure " + call.request() + "IOException " + e.message)
        // As in dispatchResponse, listeners that want no HttpResult get the raw failure.
        if (listener?.wantsHttpResult() == false) {
            listener?.onFailure(call, e)
            return
        }

        // Either the call's own flag or an exception message containing "Canceled" counts as
        // cancellation. onCancel is then called directly, not posted, and isCancelled stays as it
        // was.
        if (call.isCanceled() || e.message?.contains("Canceled") == true) {
            listener?.onCancel(mSession)
            return
        }

        call.cancel()
        val track = CallTracker.find(call.request())
        val result = HttpResult()

        // No response exists here, so headers, HTTP code and body fields stay unset; resultCode is
        // 1010 and the IOException message is kept.
        result.startMs = track?.startMillis() ?: 0L
        result.speed = result.startMs.toSizeUnit()
        result.totalBytes = (track?.sizeBytes() ?: 0L).toSizeUnit()
        result.resultCode = 1010
        result.errorMessage = "onFailure IOException :${e.message}"

        result.proxyTag = track?.proxyTag()
        // Goes through notifyListener, so it is dropped if a CANCEL was already sent.
        notifyListener(NotifyType.NOTIFY_FAILED, result)
    }

    override fun onResponse(call: Call, response: Response) {
        // Delegates so that closing the response happens in one place.
        handleResponse(call, response)
    }
}
