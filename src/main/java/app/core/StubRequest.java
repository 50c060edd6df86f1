/*
 * No members beyond BaseRequest, so its report event is null.
 */
package app.core;

public class StubRequest extends BaseRequest {
}
