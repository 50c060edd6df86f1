package app.core;

import app.log.ReportLogs;

public class RadioTextInfo extends BaseRequest {
    /**
     * Starts as a non-null string, and the class has no setter for it.
     */
    private String text = "";

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("RADIO");
    }

    public String getText() {
        return this.text;
    }
}
