/*
 * Applies a file status reported by the peer to the matching receive task, notifies observers and
 * always replies with an IdMessage echoing the id. Statuses 3 and 1 both set the task to state 3
 * and mark the song unavailable, differing only in the error text. Status 2 sets state 4, and any
 * other status leaves the task unchanged.
 */
package app.servlet

import app.notify.ObserverType
import app.sync.model.SyncStatusMessage
import app.task.ReceiveTask
import app.task.TaskPool
import app.rennetor.TaskEventListener
import events.EventBus
import events.EventBus.TypedCallback
import socket.PacketReader
import socket.PacketWriter
import rennetor.IdMessage
import java.io.IOException

class FileStatusServlet : BaseKuwoServlet() {
    @Throws(IOException::class)
    override fun handle(request: PacketReader, response: PacketWriter) {
        //接收并解析pc端发来的文件状态信息
        val req = parseRequest(request, SyncStatusMessage::class.java)
        val songId = req.id
        //根据id获取歌曲信息
        val taskMeta = TaskPool.findTask(songId)
        var message = IdMessage()
        message.setItemId(songId)
        taskMeta?.let {
            when (req.status) {
                3 ->
                    {
                        taskMeta.state = 3
                        //文件无效
                        taskMeta.song.isAvailable = false
                        taskMeta.errorMessage = "文件非法"
                    }
                1 -> {
                    // 文件已存在
                    taskMeta.state = 3
                    taskMeta.song.isAvailable = false
                    taskMeta.errorMessage = "文件已存在"
                }
                2 ->
                    {
                        taskMeta.state = 4
                    }
            }
            // 通知观察者更新
            EventBus.getInstance().subscribe(ObserverType.TASK_EVENT.kind, StatusNotifyCallback(taskMeta))
        }
        // 回复
        sendResponse(message, response)
    }
    /**
     * All statuses share this callback and it always calls onTaskFinish, so observers must read
     * the task's state to tell a failure from state 4.
     */
    private class StatusNotifyCallback(private val task: ReceiveTask) : TypedCallback<TaskEventListener>() {
        override fun call() {
            observer.onTaskFinish(task)
        }
    }
}
