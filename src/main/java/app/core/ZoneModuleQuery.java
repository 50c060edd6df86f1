/*
 * Holds a read-only int type and builds a "ZONE_MODULE" report event.
 */
package app.core;

import app.log.ReportLogs;

public final class ZoneModuleQuery extends BaseRequest {
    private int type;

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("ZONE_MODULE");
    }

    public final int getType() {
        return this.type;
    }
}
