/*
 * CopyableRequest typed with BaseRequest that declares no members of its own.
 */
package app.core;

public final class EmptyQuery extends CopyableRequest<BaseRequest> {
}
