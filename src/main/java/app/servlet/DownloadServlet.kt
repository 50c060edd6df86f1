/*
 * Streams the file of a known receive task to the peer and reports progress to task-event
 * observers through EventBus. An unknown id returns without writing anything. For a known task,
 * the task is set to state 1, a start callback is handed to EventBus, and the file is copied in 8
 * KiB chunks with a progress callback after each one. Any IOException, including a missing file or
 * a failed write, sets the task to state 3 and marks the song unavailable. It then hands over a
 * callback that reports the task as finished.
 */
package app.servlet

import app.hotspot.Song as SongMeta
import app.notify.ObserverType
import app.sync.model.SongSyncResult
import app.task.ReceiveTask
import app.task.TaskPool
import app.rennetor.TaskEventListener
import device2.DeviceInfoUtils
import events.EventBus
import events.EventBus.TypedCallback
import socket.PacketReader
import socket.PacketWriter
import java.io.FileInputStream
import java.io.IOException

class DownloadServlet : BaseKuwoServlet() {
    override fun handle(request: PacketReader, response: PacketWriter) {
        val req = parseRequest(request, SongSyncResult::class.java)
        val songMeta = TaskPool.findTask(req.id)
        if (songMeta == null) {
            return
        }
        songMeta.state = 1
        val songFile: SongMeta = songMeta.song
        //文件长度
        val fileSize = songFile.size
        //通知开始发送歌曲
        EventBus.getInstance()
            .subscribe(ObserverType.TASK_EVENT.kind, DownloadStartCallback(songMeta))
        var `in`: FileInputStream? = null
        try {
            `in` = FileInputStream(songFile.filePath)
            var readSize = 1024 * 8
            val toSend = ByteArray(readSize)
            var n = 0
            // readSize is reused to hold the byte count of each read, so only that many bytes are
            // written.
            while (`in`.read(toSend).also { readSize = it } != -1) {
                response.writeRange(toSend, 0, readSize)
                n += readSize
                // An empty file would give Infinity, so progress is left unchanged; for a
                // 20000-byte file the first chunk gives 8192 / 20000 ≈ 0.41.
                if (fileSize != 0L) {
                    var progress: Float =
                        n * 1.0f / fileSize
                    songMeta.progress = progress
                }
                //通知歌曲发送进度
                EventBus.getInstance()
                    .subscribe(ObserverType.TASK_EVENT.kind, DownloadProgressCallback(songMeta))
            }
        } catch (e: IOException) {
            //设置任务失败并存储失败信息
            songMeta.state = 3
            songMeta.errorMessage = e.message
            //设置文件不可用
            songMeta.song.isAvailable = false
            //通知歌曲发送失败
            EventBus.getInstance()
                .subscribe(ObserverType.TASK_EVENT.kind, DownloadErrorCallback(songMeta))
        } finally {
            // Runs after both success and failure; in is still null only when the file could not
            // be opened.
            DeviceInfoUtils.closeQuietly(`in`)
        }
    }
    private class DownloadStartCallback(private val task: ReceiveTask): TypedCallback<TaskEventListener>() {
        override fun call() {
            observer.onTaskStart(task)
        }
    }
    private class DownloadProgressCallback(private val task: ReceiveTask): TypedCallback<TaskEventListener>() {
        override fun call() {
            observer.onTaskProgress(task)
        }
    }
    private class DownloadErrorCallback(private val task: ReceiveTask): TypedCallback<TaskEventListener>() {
        override fun call() {
            observer.onTaskFinish(task)
        }
    }
}
