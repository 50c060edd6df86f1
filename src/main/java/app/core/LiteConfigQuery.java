/*
 * Copyable request typed with BaseRequest that holds a read-only int flag and builds a
 * "KARAOKE_CONFIG_FOR_LITE" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class LiteConfigQuery extends CopyableRequest<BaseRequest> {
    private int flag;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("KARAOKE_CONFIG_FOR_LITE");
    }

    public final int getFlag() {
        return flag;
    }
}
