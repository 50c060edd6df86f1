package service;

/**
 * Entry point the signed requests call before they build their data; nothing needs starting for
 * them in this app.
 */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
