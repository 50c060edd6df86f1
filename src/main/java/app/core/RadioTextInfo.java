/*
 * Extends RadiosInfoQuery with a text field and builds a "RADIO" report event; text starts as an
 * empty string rather than null.
 */
package app.core;

import query.RadiosInfoQuery;

import app.log.ReportLogs;

public class RadioTextInfo extends RadiosInfoQuery {
    private String text = "";

    @Override
    public ReportLogs.ReportEvent buildRequest() {
        return new ReportLogs.ReportEvent("RADIO");
    }

    public String getText() {
        return this.text;
    }
}
