/*
 * One shared nullable listener, null until assigned; volatile so other threads see a newly set
 * listener.
 */
package app.pushlog

/**
 * 推送库日志的转发: 推送库把自己的日志交给设置的监听
 */
object PushLog {
    interface LogListener {
        fun d(s: String, s1: String)

        fun e(s: String, s1: String)

        fun i(s: String, s1: String)

        fun v(s: String, s1: String)

        fun w(s: String, s1: String)
    }

    @Volatile
    var listener: LogListener? = null
}
