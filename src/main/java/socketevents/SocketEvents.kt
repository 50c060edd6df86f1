package socketevents

import events.EventKind

/**
 * 传歌连接的事件类别: 本机作客户端 / 服务端时的连接状态
 */
object SocketEvents {
    private val CLIENT = EventKind()
    private val SERVER = EventKind()

    fun clientEvent(): EventKind = CLIENT

    fun serverEvent(): EventKind = SERVER
}
