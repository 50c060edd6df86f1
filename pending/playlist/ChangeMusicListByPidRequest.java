package playlist;

import app.core.BaseRequest;

public class ChangeMusicListByPidRequest extends BaseRequest {
    private String cloudMusicList;

    public String getCloudMusicList() {
        return cloudMusicList;
    }
}
