package playlist;

import app.core.BaseRequest;

public class UserMusicListRequest extends BaseRequest {
    private int type;

    public int getType() {
        return type;
    }
}
