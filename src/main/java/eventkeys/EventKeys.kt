/*
 * Holds only DEFAULT, whose two keys are looked up on every read: server state from
 * SocketEvents.serverEvent(), transfer progress from ObserverType.TRANS_SONG.kind.
 */
package eventkeys

import app.notify.ObserverType
import events.EventKind
import socketevents.SocketEvents

/**
 * 传歌页面订阅的事件类别: 服务端连接状态 (ServerSocketListener) 与收歌进度 (DownloadEventListener)
 */
enum class EventKeys {
    DEFAULT;

    val serverEventKey: EventKind
        get() = SocketEvents.serverEvent()

    val taskEventKey: EventKind
        get() = ObserverType.TRANS_SONG.kind

    fun hotSpotKind(): EventKind = serverEventKey

    fun taskKind(): EventKind = taskEventKey
}
