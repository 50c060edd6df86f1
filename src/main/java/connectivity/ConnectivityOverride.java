package connectivity;

/**
 * A connectivity answer that takes the place of the system's while a checker is installed; the
 * app installs none, so the system's state is used.
 */
public final class ConnectivityOverride {

    public interface Checker {
        boolean isConnected();
    }

    private static final ConnectivityOverride INSTANCE = new ConnectivityOverride();

    private volatile Checker checker;

    public static ConnectivityOverride getInstance() {
        return INSTANCE;
    }

    public Checker getChecker() {
        return checker;
    }

    public boolean isConnected() {
        Checker current = checker;
        return current != null && current.isConnected();
    }
}
