/*
 * Adds no members and behaves exactly like BaseRequest, with a null report event.
 */
package app.core;

public class NullRequest extends BaseRequest {
}
