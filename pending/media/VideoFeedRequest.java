package media;

import app.core.BaseRequest;

public class VideoFeedRequest extends BaseRequest {
    private long firstId;
    private long lastId;

    public long getFirstId() {
        return firstId;
    }

    public long getLastId() {
        return lastId;
    }
}
