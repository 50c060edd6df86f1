package playlist;

import app.core.BaseRequest;

public class UserMusicListQuery extends BaseRequest {
    private int type;

    public int getType() {
        return type;
    }
}
