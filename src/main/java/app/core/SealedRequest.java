/*
 * A final subclass with no members; getReportEvent returns null.
 */
package app.core;

public final class SealedRequest extends BaseRequest {
}
