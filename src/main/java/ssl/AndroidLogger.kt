package ssl

import android.util.Log

/**
 * Writes the platform's java.util.logging records to the Android log: the logger name, cut to
 * the 23 characters a log tag may have, is the tag; a throwable's stack trace follows the message.
 */
internal object AndroidLogger {
    private const val MAX_TAG_LENGTH = 23

    fun log(loggerName: String?, priority: Int, message: String?, t: Throwable?) {
        val name = loggerName ?: "OkHttp"
        val tag = if (name.length > MAX_TAG_LENGTH) name.substring(0, MAX_TAG_LENGTH) else name
        if (!Log.isLoggable(tag, priority)) {
            return
        }
        var text = message ?: ""
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t)
        }
        Log.println(priority, tag, text)
    }
}
