/*
 * Maps its type string to a SONG_LIST event with list type HOT or NEW when it equals the matching
 * FetchSongListType value, and to null otherwise.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;
import cn.zenrevik.open.base.FetchSongListType;

public class SongListTypeRequest extends BaseRequest {
    private String type;

    @Override
    public ReportEvent getReportEvent() {
        // equals is called on the constant's value, so a null type fails both checks and yields
        // null.
        if (FetchSongListType.Hot.getValue().equals(this.type)) {
            return new ReportEvent("SONG_LIST").withSongListType("HOT");
        }
        if (FetchSongListType.New.getValue().equals(this.type)) {
            return new ReportEvent("SONG_LIST").withSongListType("NEW");
        }
        return null;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
