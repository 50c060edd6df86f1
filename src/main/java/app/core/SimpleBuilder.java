/*
 * A final CopyableRequest with no members of its own, which reports null.
 */
package app.core;

public final class SimpleBuilder extends CopyableRequest<BaseRequest> {
}
