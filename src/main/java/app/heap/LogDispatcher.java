/*
 * Global holder for one LogListener. The volatile static field makes a logger set on one thread
 * visible to others, and getLogger returns null until one is set.
 */
package app.heap;

public final class LogDispatcher {
    public static final LogDispatcher INSTANCE = new LogDispatcher();
    private static volatile LogListener logger;

    private LogDispatcher() {
    }

    public final LogListener getLogger() {
        return logger;
    }

    public final void setLogger(LogListener logger) {
        LogDispatcher.logger = logger;
    }

    public interface LogListener {
        void log(String message);
    }
}
