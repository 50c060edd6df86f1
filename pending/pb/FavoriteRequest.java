package pb;

import app.core.BaseRequest;

public class FavoriteRequest extends BaseRequest implements CheckRequest {
    private long musicId;

    public long getMusicId() {
        return musicId;
    }
}
