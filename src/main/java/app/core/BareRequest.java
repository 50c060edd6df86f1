/*
 * A request type that adds no members to BaseRequest.
 */
package app.core;

public class BareRequest extends BaseRequest {
}
