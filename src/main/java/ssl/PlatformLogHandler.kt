/*
 * Forwards java.util.logging records to AndroidLogger with a mapped priority; flush and close have
 * nothing to do.
 */
package ssl

import java.util.logging.Handler
import java.util.logging.LogRecord

internal object PlatformLogHandler : Handler() {
    override fun publish(record: LogRecord) {
        AndroidLogger.log(record.loggerName, LogLevelMapper.toPriority(record), record.message, record.thrown)
    }

    override fun flush() {
    }

    override fun close() {
    }
}
