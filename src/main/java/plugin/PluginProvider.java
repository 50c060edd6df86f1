package plugin;

/**
 * The native player plugin installed into every new player. This build ships none, so players run
 * without one.
 */
public final class PluginProvider {

    private PluginProvider() {
    }

    public static Object getPlugin() {
        return null;
    }
}
