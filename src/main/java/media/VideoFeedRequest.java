/*
 * An FmRequest carrying a first and a last id, each read through its getter.
 */
package media;


public class VideoFeedRequest implements FmRequest {
    private long firstId;
    private long lastId;

    public long getFirstId() {
        return firstId;
    }

    public long getLastId() {
        return lastId;
    }
}
