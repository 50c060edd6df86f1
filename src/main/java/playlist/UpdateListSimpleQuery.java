/*
 * Adds nothing to PlaylistRefreshRequest, so it is another memberless playlist query.
 */
package playlist;

public class UpdateListSimpleQuery extends PlaylistRefreshRequest {
}
