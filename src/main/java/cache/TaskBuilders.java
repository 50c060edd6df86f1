package cache;

import android.util.SparseArray;

import builder.TaskBuilder;

/** The task builders of the kinds of storage that have their own, as their owners register them. */
public final class TaskBuilders {
    private static final SparseArray<TaskBuilder> builders = new SparseArray<>();

    private TaskBuilders() {
    }

    public static synchronized void register(int storageType, TaskBuilder builder) {
        builders.put(storageType, builder);
    }

    /** Null when the storage type has none: its files are kept as music files are. */
    public static synchronized TaskBuilder get(int storageType) {
        return builders.get(storageType);
    }
}
