package cache;

/** The cache files waiting to be deleted in this process. */
public final class PendingDeletes {
    public static final PendingDeleteList list = new PendingDeleteList();

    private PendingDeletes() {
    }
}
