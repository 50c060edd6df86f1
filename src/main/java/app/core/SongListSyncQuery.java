/*
 * Copyable request holding a song list id and nullable remark that builds the same
 * "MUSIC_LIST"/"SONGLIST" event as SongListQuery and can turn into one.
 */
package app.core;

import androidx.annotation.Nullable;
import app.log.ReportLogs;

public class SongListSyncQuery extends CopyableRequest {
    private long id;
    private String remark;

    /**
     * Copies id and remark, which may be null, into a new SongListQuery, then passes it to
     * copyBaseTo before returning it.
     */
    public SongListQuery createSongList() {
        SongListQuery item = new SongListQuery();
        item.setId(id);
        item.setRemark(remark);
        copyBaseTo(item);
        return item;
    }

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("MUSIC_LIST").withSubType("SONGLIST");
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRemark(@Nullable String remark) {
        this.remark = remark;
    }
}
