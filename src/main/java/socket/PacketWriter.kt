/*
 * Writes packets to an OutputStream. writeHeader records the type and emits the type and the
 * length as ints; payload then goes through writeInt, writeBytes or writeRange. Every write first
 * passes checkInitialized, which throws only when the recorded type is negative. Because the type
 * starts at 0, writes made before writeHeader go through.
 */
package socket

import cn.zenrevik.mod.rennetor.socket.KuwoSocketException
import dispatch.ProxyConfig
import device2.ByteUtils

import java.io.IOException
import java.io.OutputStream

//总结：Writer 主要用于将本地数据写入链接
//注意Writer写入的数据类型要和Reader读的完全一致
class PacketWriter(private val outputStream: OutputStream, private val socketContext: ProxyConfig) {
    private var length = 0
    private var type = 0
    private fun checkInitialized() {
        // todo 为什么可以是0
        if (type < 0) {
            throw KuwoSocketException("未调用init初始化")
        }
    }

    @Throws(IOException::class)
    fun writeInt(value: Int) {
        // The !! throws if ByteUtils.intToBytes returns null.
        writeBytes(ByteUtils.intToBytes(value)!!)
    }

    @Throws(IOException::class)
    fun writeBytes(buffer: ByteArray) {
        writeRange(buffer, 0, buffer.size)
    }

    @Throws(IOException::class)
    fun writeRange(buffer: ByteArray?, offset: Int, count: Int) {
        checkInitialized()
        outputStream.write(buffer, offset, count)
    }

    // 写入包头：类型及包含 8 字节包头的总长度
    @Throws(IOException::class)
    fun writeHeader(type: Int, length: Int) {
        // The type is stored before writing, so a negative type makes the first writeInt throw
        // before any byte is sent. For example, writeHeader(5, 100) writes 5 and then 108.
        this.type = type
        this.length = length
        writeInt(this.type)
        writeInt(length + 8)
    }

    fun getSocketContext(): ProxyConfig {
        return socketContext
    }

    companion object
}
