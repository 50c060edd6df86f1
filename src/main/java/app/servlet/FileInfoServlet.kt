/*
 * Answers the peer's request for a song's metadata by task id. A known task is set to state 1. If
 * its file exists, the reply carries status 0 with the song's details and the file's MD5;
 * otherwise it carries status 2. For an unknown id, the SongMessage is sent with none of these
 * fields set.
 */
package app.servlet

import app.hotspot.Song as SongMeta
import app.sync.model.SyncIdMessage
import app.task.ReceiveTask
import app.task.TaskPool
import cn.zenrevik.base.util.FileUtils
import device2.DeviceInfoUtils
import socket.PacketReader
import socket.PacketWriter
import rennetor.SongMessage
import java.io.IOException

/**
 * pc端向mobile请求歌曲信息
 */
class FileInfoServlet : BaseKuwoServlet() {
    @Throws(IOException::class)
    override fun handle(request: PacketReader, response: PacketWriter) {
        val req: SyncIdMessage = parseRequest(request, SyncIdMessage::class.java)
        val id = req.id
        val songMeta: ReceiveTask? = TaskPool.findTask(id)
        val message = SongMessage()
        songMeta?.let {
            it.state = 1
            val song: SongMeta = it.song
            val filePath: String = song.filePath
            // The existence check comes before any metadata is read, so a missing file yields only
            // status 2 and no song details.
            if (FileUtils.isFileExists(filePath)) {
                message.setSongId(req.id)
                message.status = 0
                message.artist = song.artist
                message.songName = song.name
                message.album = song.album
                message.md5 = DeviceInfoUtils.getFileMd5(filePath)
                message.postfix = song.postfix
                message.size = song.size
            } else {
                message.status = 2
            }
        }
        sendResponse(message, response)
    }
}
