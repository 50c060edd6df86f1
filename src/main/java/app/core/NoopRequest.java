/*
 * A bare BaseRequest subclass; getReportEvent returns null through buildRequest.
 */
package app.core;

public class NoopRequest extends BaseRequest {
}
