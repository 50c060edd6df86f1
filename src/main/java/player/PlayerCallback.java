package player;

/**
 * A long-lived module of the app: the holder calls init once when it creates the module and
 * release when the app shuts down.
 */
public interface PlayerCallback {
    void init();

    void release();
}
