/*
 * Base for packet handlers that exchange JSON. A request body is read from the PacketReader as
 * text, decoded into the requested BaseSyncMessage type and passed through the current
 * ModelConverter. A response goes through the same converter, is serialized to JSON and written as
 * a header holding the operation and byte length, followed by the body. The converter starts as a
 * pass-through, and setInterceptor replaces it for every later parse and send.
 */
package app.servlet

import app.convert.ModelConverter
import app.sync.model.BaseSyncMessage
import cn.zenrevik.mod.rennetor.utils.json.JsonMapper
import logging.Logger2
import socket.PacketHandler
import socket.PacketReader
import socket.PacketWriter
import rennetor.BaseMessage
import java.io.ByteArrayOutputStream
import java.io.IOException

abstract class BaseKuwoServlet : PacketHandler() {
    // 数据转换，默认实现 pass-through
    private var interceptor: ModelConverter = PassThroughInterceptor()

    /**
     * Bodies of 8 KiB and more are decoded using the platform's default charset
     * [注意] 8K 及以上的数据使用platform默认的charset解码
     */
    @Throws(IOException::class)
    protected fun readBody(request: PacketReader): String {
        val bodySize: Int = request.size
        val minCopySize = 8 * 1024
        // Below 8 KiB the whole body fits in one buffer, and Kotlin's String(ByteArray, Int, Int)
        // decodes it as UTF-8.
        if (bodySize < minCopySize) {
            val buf = StringBuffer()
            val forData = ByteArray(bodySize)
            var count = 0
            // readInto may return fewer bytes than asked for, so reading repeats at the advanced
            // offset until the buffer is full or the stream ends.
            while (count < bodySize) {
                val size = request.readInto(forData, count, bodySize - count)
                if (size == -1) break
                count += size
            }
            return buf.append(String(forData, 0, bodySize)).toString()
        }
        val bytes = ByteArrayOutputStream()
        // For example, 20000 bytes gives two full 8192-byte reads and a last read of 3616 bytes.
        val fullRead = bodySize / minCopySize
        val lastRead = bodySize % minCopySize
        val readSize = ByteArray(minCopySize)
        //多次读取,循环copy
        for (i in 0 until fullRead) {
            val realSize: Int = request.read(readSize)
            bytes.write(readSize, 0, realSize)
        }
        if (lastRead > 0) {
            val size: Int = request.readInto(readSize, 0, lastRead)
            bytes.write(readSize, 0, size)
        }
        return bytes.toString()
    }

    @Throws(IOException::class)
    protected fun <T : BaseSyncMessage> parseRequest(
        request: PacketReader,
        targetClazz: Class<T>
    ): T {
        val body = readBody(request)
        Logger2.debug(TAG, "${javaClass.simpleName}-request: $body")
        val req: T = JsonMapper.fromJson(body, targetClazz)
        // Conversion runs after JSON decoding, so the converter receives a fully built request
        // object.
        return interceptor.convertItem(req)
    }

    @Throws(IOException::class)
    fun sendResponse(resp: BaseMessage, response: PacketWriter) {
        val bodyData: String = JsonMapper.toJson(interceptor.convertModel(resp))
        val data = bodyData.toByteArray()
        Logger2.debug(TAG, "${javaClass.simpleName}-response: $bodyData")
        // The length in the header is the UTF-8 byte count from toByteArray, not the character
        // count of the JSON.
        response.writeHeader(resp.operation, data.size)
        response.writeBytes(data)
    }

    /**
     * 添加 interceptor
     */
    fun setInterceptor(interceptor: ModelConverter) {
        this.interceptor = interceptor
    }

    class PassThroughInterceptor : ModelConverter {
        override fun convertModel(resp: BaseMessage): BaseMessage {
            return resp
        }

        override fun <T : BaseSyncMessage> convertItem(req: T): T {
            return req
        }
    }

    companion object {
        private const val TAG = "BaseKuwoServlet"
    }
}
