/*
 * getSongCount returns the id of the held album, read through its BaseQukuItem view, or -1 when no
 * album is set.
 */
package app.core;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class AlbumCountQuery extends BaseRequest {
    private AlbumInfo album;

    public long getSongCount() {
        BaseQukuItem item = this.album;
        if (item != null) {
            return item.getId();
        }
        return -1;
    }
}
