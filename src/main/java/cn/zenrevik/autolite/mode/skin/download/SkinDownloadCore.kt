/*
 * Downloads a skin archive over HTTP into a temp file, resuming from whatever bytes that file
 * already holds, and relays the session's callbacks to the task's listener. startDownload must run
 * first, because it stores the task in pendingTask, and every callback returns early when that
 * task or its listener is null. When the session finishes, a background coroutine moves the temp
 * file to the task's save path, extracts allowed zip entries beside it, creates the skin file and
 * reports success or failure on the UI scope. Listener calls go through the task's handler when
 * one is set, and otherwise run on the calling thread.
 */
package cn.zenrevik.autolite.mode.skin.download

import cn.zenrevik.autolite.KwApp
import cn.zenrevik.autolite.R
import cn.zenrevik.autolite.util.AppScope
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.unkeep.service.downloader.DownloadCacheManager
import app.config2.AppConfigHolder
import request.HttpTask
import logging.Logger2
import app.network.HttpCallback
import app.network.HttpSessionWrapper
import app.ui.SkinUtils as SkinFileManager
import skin.download.DownloadListener
import skin.download.SkinDownloadTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipInputStream

/** 聚焦 HTTP 下载、进度回调、取消，并在成功后触发落地处理。 */
internal class SkinDownloadCore : HttpCallback {

    /**
     * Session for the current download; it is replaced on each startDownload and is the one
     * cancelDownload acts on.
     */
    private var downloader: HttpSessionWrapper? = null
    /**
     * Task whose listener receives every session callback; it is set in startDownload and never
     * cleared, so callbacks always report against the newest task.
     */
    private var pendingTask: SkinDownloadTask? = null
    /**
     * Time of the last progress event handed to the listener, used by the 100 ms throttle in
     * onData.
     */
    private var lastProgressTime = 0L

    /**
     * Starts or resumes a download of the skin's resource URL into its temp file; a blank URL or
     * temp path is only logged, and the listener hears nothing.
     */
    fun startDownload(task: SkinDownloadTask) {
        val downloadUrl = task.skinInfo.resourceUrl
        val tempFilePath = task.tempFilePath
        if (downloadUrl.isNullOrBlank() || tempFilePath.isBlank()) {
            Logger2.w(TAG, "m:start fail downloadUrl:$downloadUrl tempFilePath:$tempFilePath")
            return
        }
        // The bytes an earlier try left in the temp file are where the download resumes. With no
        // temp file it is 0.
        val oldSize = if (FileUtils.isFileExists(tempFilePath)) {
            File(tempFilePath).length().toInt()
        } else {
            0
        }
        // Stored before the request is sent so the callbacks below can find the task.
        pendingTask = task
        // The skin's folder (type/id/version) is made here: the session writes into the temp file.
        File(tempFilePath).parentFile?.mkdirs()
        downloader = HttpSessionWrapper()
        downloader!!.sendRequest(downloadUrl, oldSize, tempFilePath, this@SkinDownloadCore)
        Logger2.w(TAG, "m:start asyncDownload downloadUrl:$downloadUrl tempFilePath:$tempFilePath")
    }

    /**
     * Does nothing if no download was started.
     */
    fun cancelDownload() {
        downloader?.cancel()
    }

    /**
     * Post-processing works on files, so it runs on the IO scope rather than on the thread that
     * delivers this callback.
     */
    override fun onFinish(call: HttpTask?, res: HttpResult?) {
        Logger2.d(TAG, "m:IHttpNotifyFinish res:$res")
        super.onFinish(call, res)
        val task = pendingTask ?: return
        val cb = task.downloadDelegate ?: return
        AppScope.launchIO {
            processDownloadedFile(task, cb)
        }
    }

    override fun onStart(call: HttpTask?, totalSize: Int, res: HttpResult?) {
        Logger2.d(TAG, "m:IHttpNotifyStart result:$res totalSize:$totalSize")
        super.onStart(call, totalSize, res)
        val task = pendingTask ?: return
        val cb = task.downloadDelegate ?: return
        // The size is read again here, so the listener gets the bytes already on disk at the
        // moment the session starts.
        val oldSize = if (FileUtils.isFileExists(task.tempFilePath)) {
            File(task.tempFilePath).length().toInt()
        } else {
            0
        }
        // post returns a non-null Boolean whenever a handler exists, so the elvis branch runs only
        // when the task has no handler, and then the listener is called on this thread.
        task.handler?.post {
            cb.onStart(task, task.downloadUrl, task.tempFilePath, oldSize, "")
        } ?: cb.onStart(task, task.downloadUrl, task.tempFilePath, oldSize, "")
    }

    override fun onFailed(call: HttpTask?, res: HttpResult?) {
        Logger2.d(TAG, "m:IHttpNotifyFailed res:$res")
        super.onFailed(call, res)
        val task = pendingTask ?: return
        val cb = task.downloadDelegate ?: return
        // HTTP failures are reported with 1003, with the status code appended to the message (0
        // when there is no result); unlike the other events, this call is not routed through the
        // handler.
        cb.onFailed(
            task,
            1003,
            "${KwApp.getAppContext().getString(R.string.msg_download_error_empty_file)}(${res?.statusCode ?: 0})",
            "",
        )
    }

    override fun onCancel(call: HttpTask?) {
        Logger2.d(TAG, "m:IHttpNotifyCancel")
        super.onCancel(call)
        val task = pendingTask ?: return
        val cb = task.downloadDelegate ?: return
        cb.onCanceled(task)
    }

    override fun onData(call: HttpTask?, totalSize: Int, currentSize: Int, buffer: ByteArray?, size: Int) {
        // Logging is limited to once per 10 seconds, and because the timestamp lives in the
        // companion object, all instances share it.
        if (System.currentTimeMillis() - lastProgressLogTime > 10_000L) {
            Logger2.d(TAG, "m:IHttpNotifyProgress totalSize:$totalSize currentSize:$currentSize")
            lastProgressLogTime = System.currentTimeMillis()
        }
        super.onData(call, totalSize, currentSize, buffer, size)
        val task = pendingTask ?: return
        val cb = task.downloadDelegate ?: return
        val now = System.currentTimeMillis()
        // Progress reaches the listener at most every 100 ms, but the final chunk (current equal
        // to total) always passes. For example, with events 50 ms and 120 ms after the last
        // delivery, the first is dropped and the second is sent.
        if (currentSize < totalSize && now - lastProgressTime < 100L) {
            return
        }
        lastProgressTime = now
        task.handler?.post {
            cb.onProgress(task, totalSize, currentSize, 0f)
        } ?: cb.onProgress(task, totalSize, currentSize, 0f)
    }

    /**
     * The temp file must exist; it is moved to the save path and deleted, then the archive is
     * extracted into the save path's folder and the skin file is created. Every failure here is
     * reported with 1004.
     */
    private suspend fun processDownloadedFile(task: SkinDownloadTask, cb: DownloadListener) {
        if (FileUtils.isFileExists(task.tempFilePath).not()) {
            Logger2.i(TAG, "m:processDownloadedFile ${task.tempFilePath} not exist")
            notifyFailure(
                cb,
                task,
                1004,
                KwApp.getAppContext().getString(R.string.msg_download_error_empty_file),
            )
            return
        }
        // Success needs both the replace call to return true and the target file to exist
        // afterwards.
        val copySuccess = DownloadCacheManager.replaceFile(task.tempFilePath, task.filePath) &&
                FileUtils.isFileExists(task.filePath)
        if (!copySuccess) {
            Logger2.i(TAG, "m:processDownloadedFile copyTempFile2SavePath ${task.filePath} fail or not exist")
            notifyFailure(cb, task, 1004, KwApp.getAppContext().getString(R.string.msg_download_error_empty_file))
            return
        }
        FileUtils.deleteFile(task.tempFilePath)
        val outputDir = File(task.filePath).parentFile
        if (outputDir == null) {
            Logger2.i(TAG, "m:processDownloadedFile ${task.filePath} parentFile is null")
            notifyFailure(cb, task, 1004, KwApp.getAppContext().getString(R.string.msg_unzip_error_exception))
            return
        }
        // An exception from extraction or from createSkinFile becomes a 1004 failure with the
        // unzip error message.
        val unzipResult = runCatching {
            unzipTopLevelEntries(File(task.filePath), outputDir)
            SkinFileManager.createSkinFile(task.skinInfo)
        }
        if (unzipResult.isSuccess) {
            notifySuccess(cb, task, task.filePath)
        } else {
            unzipResult.exceptionOrNull()?.let { throwable ->
                Logger2.e(TAG, " m:processDownloadedFile unzip error", throwable)
                notifyFailure(cb, task, 1004, KwApp.getAppContext().getString(R.string.msg_unzip_error_exception))
            }
        }
    }

    /**
     * Switches to the UI scope, then posts to the task's handler if it has one.
     */
    private fun notifyFailure(cb: DownloadListener, task: SkinDownloadTask, code: Int, msg: String) {
        AppScope.launchUI {
            task.handler?.post {
                cb.onFailed(task, code, msg, "")
            } ?: cb.onFailed(task, code, msg, "")
        }
    }

    private fun notifySuccess(cb: DownloadListener, task: SkinDownloadTask, savePath: String) {
        AppScope.launchUI {
            task.handler?.post {
                cb.onSuccess(task, savePath, "")
            } ?: cb.onSuccess(task, savePath, "")
        }
    }

    /**
     * Writes each non-directory entry that passes isExtractable to the same relative path under
     * outputDir, creating subfolders as needed; entries that are filtered out are skipped without
     * error.
     */
    private fun unzipTopLevelEntries(zipFile: File, outputDir: File) {
        ZipInputStream(BufferedInputStream(FileInputStream(zipFile))).use { zipInput ->
            var entry = zipInput.nextEntry
            while (entry != null) {
                if (!entry.isDirectory) {
                    val entryName = entry.name
                    if (AppConfigHolder.impl.isExtractable(entryName)) {
                        val outputFile = File(outputDir, entryName)
                        // Skip entries that would resolve outside the output directory.
                        if (outputFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
                            outputFile.parentFile?.mkdirs()
                            // copyTo stops at the end of the current entry, because ZipInputStream
                            // signals end of stream for each entry.
                            FileOutputStream(outputFile).use { output ->
                                zipInput.copyTo(output)
                            }
                        }
                    }
                }
                entry = zipInput.nextEntry
            }
        }
    }

    companion object {
        private const val TAG = "SkinDownloadCore"

        private var lastProgressLogTime = 0L
    }
}
