package network;

/** A source of the device's network state that tells its listener of each change. */
public interface NetworkState {

    /** Starts listening for changes. */
    void register();

    /** The state now, read from the system. */
    NetworkState2 getCurrentState();

    /** Reads the state again and tells the listener. */
    void refresh();

    /** Stops listening. */
    void release();
}
