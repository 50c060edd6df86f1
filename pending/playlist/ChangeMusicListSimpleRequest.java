package playlist;

import app.core.BaseRequest;

public class ChangeMusicListSimpleRequest extends BaseRequest {
    private String cloudMusicList;

    public String getCloudMusicList() {
        return cloudMusicList;
    }
}
