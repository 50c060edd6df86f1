/*
 * A FavoriteStateRequest under this package's name, with nothing added or overridden.
 */
package playlist;

import request.FavoriteStateRequest;

public class FavoriteStateQuery extends FavoriteStateRequest {
}
