/*
 * A final request with no members, which keeps the null report event.
 */
package app.core;

public final class FlagRequest extends BaseRequest {
}
