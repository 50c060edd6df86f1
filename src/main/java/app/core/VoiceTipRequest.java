/*
 * Reports a voice_tip event, the only lowercase event name among these requests.
 */
package app.core;

import app.log.ReportLogs.ReportEvent;

public class VoiceTipRequest extends BaseRequest {
    @Override
    public ReportEvent getReportEvent() {
        return new ReportEvent("voice_tip");
    }
}
