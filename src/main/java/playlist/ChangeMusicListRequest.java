/*
 * A PlaylistQuery carrying one CloudMusicList, read back through getMusicList rather than
 * getCloudMusicList.
 */
package playlist;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

public class ChangeMusicListRequest extends PlaylistQuery {
    private CloudMusicList musicList;

    public CloudMusicList getMusicList() {
        return musicList;
    }
}
