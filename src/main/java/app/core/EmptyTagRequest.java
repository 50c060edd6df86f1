/*
 * A final subclass that adds nothing, so getReportEvent returns null.
 */
package app.core;

public final class EmptyTagRequest extends BaseRequest {
}
