/*
 * Declares no fields and builds a "PAY_SWITCH" report event.
 */
package app.core;

import app.log.ReportLogs;

public class PaySwitchQuery extends BaseRequest {
   @Override
   public ReportLogs.ReportEvent buildRequest() {
      return new ReportLogs.ReportEvent("PAY_SWITCH");
   }
}
