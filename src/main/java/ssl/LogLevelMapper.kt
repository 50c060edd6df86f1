package ssl

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/** Android log priority of a java.util.logging record: above INFO warns, INFO informs, below it debugs. */
internal object LogLevelMapper {
    fun toPriority(record: LogRecord): Int {
        val level = record.level.intValue()
        return when {
            level > Level.INFO.intValue() -> Log.WARN
            level == Level.INFO.intValue() -> Log.INFO
            else -> Log.DEBUG
        }
    }
}
