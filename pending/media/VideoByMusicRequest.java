package media;

import app.core.BaseRequest;

public class VideoByMusicRequest extends BaseRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
