package cn.zenrevik.autolite.lyrics

import cn.zenrevik.autolite.playcontrol.PlayerCoverManager
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.http.HttpResult
import cn.zenrevik.base.log.LogDef
import events.EventBus
import logging.LogSender
import logging.TraceTimer
import app.manager.ReleaseRegistry
import player.PlayerManager
import app.notify.ObserverType

/**
 * Posts lyrics results and download status onto the EventBus and wraps the lyric trace timer and
 * log calls. Each notify method posts a callback that first updates the registered lyrics
 * provider. It then passes the same values to LyricsCallback observers subscribed under
 * ObserverType.LYRICS. logThreadId() begins a trace for the calling thread and returns its id.
 * logResult() ends a trace and logElapsed() cancels one, each for a given value.
 */
object LyricsNotifier {

    fun logResult(extra: Long, result: HttpResult?, music: Music?) {
        // A null result is logged as an error instead of an HTTP result; the trace ends in either
        // case.
        if (result == null) {
            LogSender.logError(LogDef.LogType.LYRIC.name, null, 6)
        } else {
            LogSender.logHttpResult(LogDef.LogType.LYRIC.name, result, music)
        }
        TraceTimer.getInstance().endTrace(LogDef.LogType.LYRIC.name, extra)
    }

    fun logThreadId(): Long {
        val threadId = Thread.currentThread().id
        TraceTimer.getInstance().beginTrace(LogDef.LogType.LYRIC.name, null, TraceTimer.STEP_BEGIN, threadId)
        return threadId
    }

    fun logElapsed(timeMs: Long) {
        TraceTimer.getInstance().cancelTrace(LogDef.LogType.LYRIC.name, timeMs)
    }

    fun notifyStatus(music: Music?, status: LyricsDefine.DownloadStatus) {
        notifyStatusWithPath(music, status, "")
    }

    fun notifyStatusWithPath(music: Music?, status: LyricsDefine.DownloadStatus, filePath: String) {
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun call() {
                val controller = PlayerManager.getPlayControl()
                // Status updates are dropped unless they concern the music that is playing now, so
                // a null music posts nothing.
                if (controller != null && music != null && music == controller.getCurrentMusic()) {
                    ReleaseRegistry.getLyricsProvider().buildStatusText(status, filePath)
                    PlayerCoverManager.onDownloadStatus(status, filePath)
                    EventBus.getInstance().subscribe(ObserverType.LYRICS.get(), object : EventBus.TypedCallback<LyricsCallback?>() {
                        override fun call() {
                            this.observer?.onStatusMessage(status, filePath)
                        }
                    })
                }
            }
        })
    }

    fun notifyResult(music: Music?, status: LyricsDefine.DownloadStatus?, info: LyricsInfo?, liteInfo: LyricsInfo?, fromResume: Boolean) {
        EventBus.getInstance().post(object : EventBus.Callback() {
            override fun call() {
                // Unlike the status path, results are not matched against the current music.
                // fromResume passes unchanged to onLyricsLoaded and onLyricsResult.
                ReleaseRegistry.getLyricsProvider().onLyricsLoaded(status, info, liteInfo, fromResume)
                EventBus.getInstance().subscribe(ObserverType.LYRICS.get(), object : EventBus.TypedCallback<LyricsCallback?>() {
                    override fun call() {
                        this.observer?.onLyricsResult(status, info, liteInfo, fromResume)
                    }
                })
            }
        })
    }

    fun notifyResultSimple(music: Music?, status: LyricsDefine.DownloadStatus?, fromResume: Boolean) {
        notifyResult(music, status, null, null, fromResume)
    }
}
