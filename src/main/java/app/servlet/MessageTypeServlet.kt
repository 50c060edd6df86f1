/*
 * Handles the peer's choice of service type and echoes that type back in a PlaylistMessage. Only
 * type 1 is served: it enables the session and returns the current song list. Every other type
 * gets operation 2 and a detail naming it as unsupported.
 */
package app.servlet

import app.belmelio.SocketManager
import app.sync.model.SyncTypeMessage
import app.task.TaskPool
import socket.PacketReader
import socket.PacketWriter
import rennetor.PlaylistMessage
import java.io.IOException

/**
 * pc端通知Mobile支持的服务类型
 */
class MessageTypeServlet : BaseKuwoServlet() {
    @Throws(IOException::class)
    override fun handle(request: PacketReader, response: PacketWriter) {
        val req = parseRequest(request, SyncTypeMessage::class.java)
        val messageType: Int = req.type
        val res = PlaylistMessage()
        res.type = messageType
        when (messageType) {
            1 ->
            {
                SocketManager.enableSession()
                res.musicItems = TaskPool.getSongs()

            }
            2 ->
            {
                res.operation = 2
                res.detail = "messageType($messageType) 不支持"
            }
            // Types 2, 3, 4 and all other values take identical branches; for example, type 5
            // yields the detail "messageType(5) 不支持".
            3, 4 ->
            {
                res.operation = 2
                res.detail = "messageType($messageType) 不支持"
            }
            else -> {
                res.operation = 2
                res.detail = "messageType($messageType) 不支持"
            }
        }
        sendResponse(res, response)
    }
}
