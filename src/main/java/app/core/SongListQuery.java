/*
 * Holds a song list id and an optional remark and builds a "MUSIC_LIST" report event with subtype
 * "SONGLIST".
 */
package app.core;

import androidx.annotation.Nullable;
import app.log.ReportLogs;

public class SongListQuery extends BaseRequest {
    private long id;
    private String remark;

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

    /**
     * The remark is annotated as nullable and stays null until setRemark is called.
     */
    @Nullable
    public String getRemark() {
        return remark;
    }

    public void setRemark(@Nullable String remark) {
        this.remark = remark;
    }
}
