/*
 * A thin wrapper over an InputStream that also exposes a size and a ProxyConfig as public fields.
 * Both read methods return the stream's byte count, or -1 at end of stream.
 */
package socket

import dispatch.ProxyConfig

import java.io.IOException
import java.io.InputStream

//总结：Reader 主要用于读取网络数据流
class PacketReader(
    private val inputStream: InputStream,
    @JvmField val size: Int,
    @JvmField val socketContext: ProxyConfig
) {

    @Throws(IOException::class)
    fun read(buffer: ByteArray?): Int {
        return inputStream.read(buffer)
    }

    @Throws(IOException::class)
    fun readInto(buffer: ByteArray?, offset: Int, length: Int): Int {
        return inputStream.read(buffer, offset, length)
    }
}
