/*
 * Takes PlaylistUpdateRequest's music ids, pid and operation unchanged, with no members added.
 */
package request;

import playlist.PlaylistUpdateRequest;

public class UpdateListV2Request extends PlaylistUpdateRequest {
}
