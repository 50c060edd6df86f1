/*
 * Holds a CloudMusicList as ChangeMusicListByPidRequest does, but extends BaseRequest directly
 * instead of PlaylistQuery.
 */
package playlist;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import app.core.BaseRequest;

public class ChangeMusicListSimpleRequest extends BaseRequest {
    private CloudMusicList cloudMusicList;

    public CloudMusicList getCloudMusicList() {
        return cloudMusicList;
    }
}
