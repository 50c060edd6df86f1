package storage;

/**
 * The state of the storage the app keeps its files on. The free space is read afresh by
 * FileUtils.getAvailableSpace at each call, so there is nothing kept here to refresh.
 */
public final class StorageState {
    private static final StorageState INSTANCE = new StorageState();

    private StorageState() {
    }

    public static StorageState getInstance() {
        return INSTANCE;
    }

    public void refresh() {
    }
}
