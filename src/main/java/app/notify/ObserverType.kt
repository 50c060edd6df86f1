/*
 * Each of the three constants owns one EventKind, created with the constant, and kind, id and
 * get() all return that same object.
 */
package app.notify

import events.EventKind

/**
 * 观察者类别: 传歌任务事件、传歌下载事件、歌词
 */
enum class ObserverType {
    TASK_EVENT,
    TRANS_SONG,
    LYRICS;

    val kind: EventKind = EventKind()

    val id: EventKind
        get() = kind

    fun get(): EventKind = kind
}
