package closer;

import java.util.logging.Logger;

/**
 * Holds the logger instance for the {@link Closer}.
 */
public final class LoggerHolder {
    private LoggerHolder() {}

    /**
     * Named after this class; Closer's logging fallback writes its warnings here.
     */
    static final Logger logger = Logger.getLogger(LoggerHolder.class.getName());
}
