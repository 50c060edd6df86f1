/*
 * A final subclass with no members that reports a null event.
 */
package app.core;

public final class PlainRequest extends BaseRequest {
}
