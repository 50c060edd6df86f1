/*
 * A FavoriteRequest under another name; it inherits the music id and adds nothing.
 */
package playlist;

import pb.FavoriteRequest;

public class FavoriteStateIdsQuery extends FavoriteRequest {
}
