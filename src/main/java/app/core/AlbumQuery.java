/*
 * Wraps a settable AlbumInfo and builds a "MUSIC_LIST" report event with subtype "ALBUM".
 */
package app.core;

import app.log.ReportLogs;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;

public class AlbumQuery extends BaseRequest {
    private AlbumInfo album;

    /**
     * Returns the album's getId() value, or 0 when no album is set, where AlbumCountQuery returns
     * -1 in that case.
     */
    public long getSongCount() {
        BaseQukuItem item = this.album;
        return item == null ? 0 : item.getId();
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("ALBUM");
    }

    public AlbumInfo getAlbum() {
        return album;
    }

    public void setAlbum(AlbumInfo album) {
        this.album = album;
    }
}
