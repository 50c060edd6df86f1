/*
 * A PlaylistQuery carrying one CloudMusicList, read back through getCloudMusicList.
 */
package playlist;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ChangeMusicListByPidRequest extends PlaylistQuery {
    private CloudMusicList cloudMusicList;

    public CloudMusicList getCloudMusicList() {
        return cloudMusicList;
    }
}
