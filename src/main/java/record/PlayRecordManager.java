package record;

/**
 * The book whose play record is current (-1 for none).
 */
public final class PlayRecordManager {
    private static final PlayRecordManager INSTANCE = new PlayRecordManager();

    private volatile long currentBookId = -1;

    public static PlayRecordManager getInstance() {
        return INSTANCE;
    }

    public void setCurrentBookId(long bookId) {
        currentBookId = bookId;
    }
}
