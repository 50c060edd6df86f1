/*
 * Final CopyableRequest typed with BaseRequest that declares no members.
 */
package app.core;

public final class SealedListInfo extends CopyableRequest<BaseRequest> {
}
