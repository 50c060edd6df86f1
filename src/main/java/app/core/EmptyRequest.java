/*
 * Adds nothing to BaseRequest, so its report event is null.
 */
package app.core;

public class EmptyRequest extends BaseRequest {
}
