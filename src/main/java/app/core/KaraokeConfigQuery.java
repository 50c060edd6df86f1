/*
 * Holds a read-only int flag and builds a "KARAOKE_CONFIG" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class KaraokeConfigQuery extends BaseRequest {
    private int flag;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("KARAOKE_CONFIG");
    }

    public final int getFlag() {
        return flag;
    }
}
