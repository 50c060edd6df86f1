package db;

import app.log.ReportLogs.ReportEvent;

/**
 * A request that can name the report event logged for its HTTP result.
 */
public interface Reportable {
    ReportEvent getReportEvent();
}
