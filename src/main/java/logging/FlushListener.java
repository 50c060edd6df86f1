package logging;

/**
 * Called on the main thread once buffered log lines have been flushed to file.
 */
public interface FlushListener {
    void onDone();
}
