/*
 * Sends JSON requests to the host and port carried in each message and turns the JSON replies into
 * BaseMessage objects, either blocking the caller (requestSync) or on a KwThreadPool worker
 * (requestAsync). downloadAsync streams song files to disk. Each request frame is the message type
 * as 4 bytes, then a 4-byte length that counts the 8 header bytes plus the UTF-8 JSON body, then
 * the body; replies start with the same 8-byte header. Asynchronous results and errors reach
 * listeners as Callback objects posted to EventBus, while download start, progress and finish are
 * called straight from the worker thread.
 */
package app.belmelio

import android.text.TextUtils
import app.hotspot.Song
import app.sync.model.BaseSyncMessage
import app.sync.model.SongSyncResult
import cn.zenrevik.base.thread.KwThreadPool
import cn.zenrevik.base.util.DirIdResolver
import cn.zenrevik.base.util.FileUtils
import cn.zenrevik.mod.rennetor.socket.KuwoSocketError
import cn.zenrevik.mod.rennetor.utils.json.JsonMapper
import device2.ByteUtils
import device2.DeviceInfoUtils as CloseUtils
import events.EventBus
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException
import rennetor.BaseMessage
import logging.ErrorLogger

// 基于socket数据请求管理类
object KuwoSocketClient {

    private const val TAG = "KuwoSocket"

    interface ErrorListener {

        // 出错
        fun onError(req: BaseSyncMessage, error: KuwoSocketError, msg: String?)

    }

    interface ResponseListener : ErrorListener {
        // 成功了
        fun onSuccess(req: BaseSyncMessage, resMsg: BaseMessage?)

    }

    /**
     * onStart, onProgress and onFinish run on the download worker thread, and only onError is
     * delivered through EventBus.
     */
    interface DownloadListener : ErrorListener {

        fun onStart(req: SongSyncResult)

        fun onProgress(req: SongSyncResult, total: Long, progress: Long)

        fun onFinish(req: SongSyncResult)

    }

    /**
     * Blocks the calling thread. Connect failures, with a 5 s connect timeout, throw out of the
     * method. Any failure after connecting is printed and yields null, as does a reply whose
     * declared length is 8 or less. resClazz picks the JSON type, and the cast to T is unchecked.
     */
    @Throws(IOException::class)
    fun <T : BaseMessage> requestSync(req: BaseSyncMessage, resClazz: Class<T>?): T? {
        val socket = Socket()
        val name = req.name
        val port = req.code
        socket.soTimeout = 10000
        socket.connect(InetSocketAddress(name, port), 5000)
        socket.keepAlive = true
        var dis: DataInputStream? = null
        var dos: DataOutputStream? = null
        var errorMsg: BaseMessage? = null
        var reqStr = JsonMapper.toJson(req)
        ErrorLogger.log(KuwoSocketClient.TAG, "req: $reqStr")
        try {
            dis = DataInputStream(socket.getInputStream())
            dos = DataOutputStream(socket.getOutputStream())
            val reqBytes = reqStr.toByteArray(Charsets.UTF_8)
            val size = reqBytes.size
            dos.write(ByteUtils.intToBytes(req.messageType))
            // The length field includes the 8 header bytes, so a 100-byte body is sent as 108.
            dos.write(ByteUtils.intToBytes(size + 8))
            dos.write(reqBytes)
            dos.flush()
            val len = ByteArray(4)
            dis.readFully(len)
            val resSnapId = ByteUtils.bytesToInt(len)
            val reqSnapId = req.messageType
            dis.readFully(len)
            // The first 4 reply bytes are read as a message id and never compared. The next 4 are
            // the total length, and subtracting 8 leaves the body size.
            val resSize = ByteUtils.bytesToInt(len) - 8
            if (resSize > 0) {
                val sb = ByteArrayOutputStream()
                val temp = ByteArray(8192)
                var count = 0
                // Reads in 8192-byte chunks until at least resSize bytes have arrived or the
                // stream ends, so a 20000-byte body needs at least three reads.
                while (true) {
                    val readSize = dis.read(temp)
                    if (readSize == -1) {
                        break
                    }
                    count += readSize
                    sb.write(temp, 0, readSize)
                    if (count >= resSize) {
                        break
                    }
                }
                reqStr = String(sb.toByteArray(), Charsets.UTF_8)
                ErrorLogger.log(KuwoSocketClient.TAG, "resp: $reqStr")
                errorMsg = JsonMapper.fromJson(reqStr, resClazz)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            CloseUtils.closeQuietly(dos)
            CloseUtils.closeQuietly(dis)
        }
        return errorMsg as T?
    }

    /**
     * Returns at once and runs the request as an IMMEDIATELY job on KwThreadPool.
     */
    fun requestAsync(req: BaseSyncMessage, resClazz: Class<out BaseMessage>, listener: ResponseListener?) {
        KwThreadPool.execute(
            KwThreadPool.JobType.IMMEDIATELY,
            {
                runRequest(req, resClazz, listener)
                Unit
            },
        )
    }

    private fun runRequest(req: BaseSyncMessage, resClazz: Class<out BaseMessage>, listener: ResponseListener?) {
        connectAndRequest(req, resClazz, listener, 0)
    }

    /**
     * retry counts earlier failed attempts. Any Exception while retry < 3 starts over with a fresh
     * socket, so one call makes at most four attempts before reporting an error. A negative length
     * and any Error are reported at once, without a retry.
     */
    private fun connectAndRequest(req: BaseSyncMessage, resClazz: Class<out BaseMessage>, listener: ResponseListener?, retry: Int) {
        val socket = Socket()
        val name = req.name
        val port = req.code

        val error = listener

        var dis: DataInputStream? = null
        var dos: DataOutputStream? = null
        try {
            socket.soTimeout = 10000
            socket.connect(InetSocketAddress(name, port), 5000)
            socket.keepAlive = true
            dis = DataInputStream(socket.getInputStream())
            dos = DataOutputStream(socket.getOutputStream())
            var reqStr = JsonMapper.toJson(req)
            ErrorLogger.log(KuwoSocketClient.TAG, "req: $reqStr")
            val reqBytes = reqStr.toByteArray(Charsets.UTF_8)
            val size = reqBytes.size
            dos.write(ByteUtils.intToBytes(req.messageType))
            dos.write(ByteUtils.intToBytes(size + 8))
            dos.write(reqBytes)
            dos.flush()
            var len = ByteArray(4)
            dis.readFully(len)
            val resSnapId = ByteUtils.bytesToInt(len)
            val reqSnapId = req.messageType
            dis.readFully(len)
            val resSize = ByteUtils.bytesToInt(len) - 8
            if (resSize > 0) {
                // Bodies of 8192 bytes or more are read in chunks. Smaller ones are read with one
                // readFully into an array of exactly resSize bytes, which throws EOFException, an
                // IOException, if the stream ends early.
                reqStr = if (8192 <= resSize) {
                    val sb = ByteArrayOutputStream()
                    val temp = ByteArray(8192)
                    var count = 0
                    while (true) {
                        val readSize = dis.read(temp)
                        if (readSize == -1) {
                            break
                        }
                        count += readSize
                        sb.write(temp, 0, readSize)
                        if (count >= resSize) {
                            break
                        }
                    }
                    String(sb.toByteArray(), Charsets.UTF_8)
                } else {
                    len = ByteArray(resSize)
                    dis.readFully(len)
                    String(len, Charsets.UTF_8)
                }
                // When listener is null the reply is still parsed and logged, but nothing is
                // posted.
                val resp = JsonMapper.fromJson(reqStr, resClazz)
                if (listener != null) {
                    EventBus.getInstance().post(ResponseSuccessTask(listener, req, resp))
                }
                ErrorLogger.log(KuwoSocketClient.TAG, "resp: $reqStr")
            } else if (resSize == 0) {
                if (listener != null) {
                    EventBus.getInstance().post(EmptyResponseTask(listener, req))
                }
            } else {
                notifyError(error, req, KuwoSocketError.DATA_EXCEPTION, "数据长度不应该是$resSize")
            }
        } catch (ex: Exception) {
            if (retry < 3) {
                return connectAndRequest(req, resClazz, listener, retry + 1)
            }
            // Reached only after the last retry: timeouts map to TIMEOUT, other IOExceptions to
            // IO_EXCEPTION, and everything else to UNKNOWN.
            when (ex) {
                is SocketTimeoutException -> notifyError(error, req, KuwoSocketError.TIMEOUT, "读取超时")
                is IOException -> notifyError(error, req, KuwoSocketError.IO_EXCEPTION, ex.message)
                else -> notifyError(error, req, KuwoSocketError.UNKNOWN, ex.message)
            }
        } catch (e: Error) {
            notifyError(error, req, KuwoSocketError.UNKNOWN, e.message)
        } finally {
            CloseUtils.closeQuietly(dis)
            CloseUtils.closeQuietly(dos)
            CloseUtils.closeQuietly(socket)
        }
    }

    /**
     * 请求结束后的socket应该也关闭
     */
    fun downloadAsync(req: SongSyncResult, onDownloadListener: DownloadListener): Socket {
        // The socket is returned before it connects, so the caller can close it to abort. The
        // worker's blocking connect or read then throws, which deletes the temp file and reports
        // an error. The file name is built on the calling thread, and req.id is set to the song id
        // before the worker serializes req.
        val socket = Socket()
        val name = req.name
        val port = req.code
        val song = req.data
        req.id = song.id
        val fileName: String = buildFileName(song)
        KwThreadPool.execute(
            KwThreadPool.JobType.IMMEDIATELY,
            {
                downloadFile(fileName, socket, name, port, onDownloadListener, req, song)
                Unit
            },
        )
        return socket
    }

    /**
     * Sends the request frame, then treats every byte that follows on the socket as raw file data,
     * with no reply header. The data is written to fileName plus ".dat" and renamed to fileName
     * only after the loop ends.
     */
    private fun downloadFile(
        fileName: String,
        socket: Socket,
        name: String?,
        port: Int,
        listener: DownloadListener,
        req: SongSyncResult,
        song: Song
    ) {
        val error = listener
        val tempFileName = "$fileName.dat"
        var dis: DataInputStream? = null
        var dos: DataOutputStream? = null
        var fos: FileOutputStream? = null
        try {
            socket.soTimeout = 10000
            socket.connect(InetSocketAddress(name, port), 5000)
            // Fires after the connect succeeds and before the request is written.
            listener.onStart(req)
            socket.keepAlive = true
            dis = DataInputStream(socket.getInputStream())
            dos = DataOutputStream(socket.getOutputStream())
            dos.write(ByteUtils.intToBytes(req.messageType))
            var reqStr = JsonMapper.toJson(req)
            val reqBytes = reqStr.toByteArray(Charsets.UTF_8)
            val size = reqBytes.size
            dos.write(ByteUtils.intToBytes(size + 8))
            dos.write(reqBytes)
            dos.flush()
            val saveFile = File(tempFileName)
            val writeBytes = ByteArray(8192)
            val fileSize = song.size
            val step = fileSize / 8192
            var count: Long = 0
            var remain = fileSize % 8192
            fos = FileOutputStream(saveFile)
            // Stops at end of stream or when count equals song.size. For a 20000-byte song read as
            // 8192, 8192 and 3616 bytes, onProgress reports 8192, 16384 and 20000.
            while (true) {
                val readSize = dis.read(writeBytes)
                if (readSize == -1) {
                    break
                }
                count += readSize.toLong()
                fos!!.write(writeBytes, 0, readSize)
                fos!!.flush()
                listener.onProgress(req, fileSize, count)
                if (count == fileSize) {
                    break
                }
            }
            fos!!.flush()
            // Renames with overwrite set to true. On success song.name becomes the full path of
            // the saved file.
            if (FileUtils.renameFile(tempFileName, fileName, true)) {
                song.name = fileName
                listener.onFinish(req)
            } else {
                notifyError(error, req, KuwoSocketError.UNKNOWN, "重命名失败")
            }
        } catch (ex: Exception) {
            // Any failure removes the partial temp file, and no file with the final name is
            // created.
            FileUtils.deleteFile(tempFileName)
            when (ex) {
                is SocketTimeoutException -> notifyError(error, req, KuwoSocketError.TIMEOUT, "读取超时")
                is IOException -> notifyError(error, req, KuwoSocketError.IO_EXCEPTION, ex.message)
                else -> notifyError(error, req, KuwoSocketError.UNKNOWN, ex.message)
            }
        } finally {
            CloseUtils.closeQuietly(dis)
            CloseUtils.closeQuietly(dos)
            CloseUtils.closeQuietly(fos)
            CloseUtils.closeQuietly(socket)
        }
    }

    /**
     * Always logs. ResponseErrorTask is posted only when a listener exists, so onError runs when
     * EventBus invokes the task.
     */
    private fun notifyError(listener: ErrorListener?, req: BaseSyncMessage, error: KuwoSocketError, msg: String?) {
        ErrorLogger.log(KuwoSocketClient.TAG, "err: $msg")
        if (listener != null) {
            EventBus.getInstance().post(ResponseErrorTask(listener, req, error, msg))
        }
    }

    /**
     * Appends suffix to the base name until no file with that name and extension exists: if
     * "a.mp3" and "a(1).mp3" both exist, the result is "a(1)(1).mp3".
     */
    private fun uniqueFileName(rawFileName: String, suffix: String, postfix: String): String {
        var finalFileName = "$rawFileName.$postfix"
        if (FileUtils.isFileExists(File(finalFileName))) {
            finalFileName = uniqueFileName(rawFileName + suffix, suffix, postfix)
        }
        return finalFileName
    }

    /**
     * Example: name "Song.mp3", postfix ".mp3" and an empty artist give "Song-unknown". That name
     * is sanitized, prefixed with the path from DirIdResolver.getDirectory(2) and made unique with
     * the extension "mp3".
     */
    private fun buildFileName(song: Song): String {
        val rawName = song.name
        val rawArtist = song.artist
        var artistName = if (!TextUtils.isEmpty(rawArtist)) rawArtist else "unknown"
        var fileName = rawName
        if (rawName.endsWith(song.postfix)) {
            fileName = rawName.replace(song.postfix, "")
        }
        var suffix: String = song.postfix
        if (suffix.startsWith(".")) {
            suffix = suffix.replace(".", "")
        }
        fileName = FileUtils.sanitizeFileName("$fileName-$artistName")
        var fullPath: String = DirIdResolver.getDirectory(2)
        return uniqueFileName(fullPath + fileName, "(1)", suffix)
    }

    /**
     * Holds the listener and its arguments so that the listener call happens only when EventBus
     * invokes call().
     */
    class ResponseSuccessTask(
        private val listener: ResponseListener,
        private val req: BaseSyncMessage,
        private val response: BaseMessage
    ) : EventBus.Callback() {
        override fun call() {
            listener.onSuccess(req, response)
        }
    }

    class EmptyResponseTask(private val listener: ResponseListener, private val req: BaseSyncMessage) : EventBus.Callback() {
        override fun call() {
            listener.onSuccess(req, null)
        }
    }

    class ResponseErrorTask(
        private val listener: ErrorListener,
        private val req: BaseSyncMessage,
        private val error: KuwoSocketError,
        private val message: String?
    ) : EventBus.Callback() {
        override fun call() {
            listener.onError(req, error, message)
        }
    }

}
