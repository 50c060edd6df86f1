/*
 * Holds a read-only int type and builds a "ZONE_MODULE_LIST" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class ZoneModuleListQuery extends BaseRequest {
    private int type;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ZONE_MODULE_LIST");
    }

    public final int getType() {
        return this.type;
    }
}
