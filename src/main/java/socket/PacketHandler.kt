/*
 * Base for packet handlers, which read a packet through PacketReader and reply through
 * PacketWriter; handling may throw IOException.
 */
package socket

import java.io.IOException

abstract class PacketHandler {
    @Throws(IOException::class)
    abstract fun handle(reader: PacketReader, writer: PacketWriter)

    companion object
}
