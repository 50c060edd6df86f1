/*
 * Turns a byte stream, fed one byte per call, into 4-byte little-endian ints and handles each as a
 * command; buffer and count carry a partial int between calls.
 */
package message

import app.belmelio.SocketManager
import app.sync.model.SyncTypeMessage
import app.task.ReceiveManager
import logging.Logger2
import rennetor.PlaylistMessage

/**
 * 长连接上对端发来的命令: 每 4 字节一个 int (低字节在前, 见 ByteUtils.intToBytes).
 * -100 为心跳; 1 为对端有歌要发 (取其歌单交给接收队列); 5 为对端要求断开.
 */
class MessageDispatcher {
    private val buffer = ByteArray(4)
    private var count = 0

    fun onByte(value: Byte) {
        buffer[count++] = value
        if (count < 4) return
        count = 0
        // Masking each byte with 0xFF stops sign extension; for example, bytes 9C FF FF FF give
        // -100.
        val command = (buffer[0].toInt() and 0xFF) or
            ((buffer[1].toInt() and 0xFF) shl 8) or
            ((buffer[2].toInt() and 0xFF) shl 16) or
            ((buffer[3].toInt() and 0xFF) shl 24)
        onCommand(command)
    }

    private fun onCommand(command: Int) {
        if (command == -100) return
        Logger2.debug("MessageDispatcher", "command: $command")
        if (command == 5) {
            SocketManager.disconnect()
        } else if (command == 1) {
            // A null answer returns before any song is submitted or restored.
            val list = SocketManager.request(SyncTypeMessage().also { it.type = 1 }, PlaylistMessage::class.java) ?: return
            list.musicItems?.forEach { ReceiveManager.submit(it) }
            ReceiveManager.restoreSongs(list.musicIds)
        }
    }
}
