/*
 * A read-only VIP label, null by default, with a SONG_LIST event of song list type VIP.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class VipSongListRequest extends BaseRequest {
    private String vipLabel;

    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("SONG_LIST").withSongListType("VIP");
    }

    public String getVipLabel() {
        return this.vipLabel;
    }
}
