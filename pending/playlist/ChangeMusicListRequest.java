package playlist;

import app.core.BaseRequest;

public class ChangeMusicListRequest extends BaseRequest {
    private String musicList;

    public String getMusicList() {
        return musicList;
    }
}
