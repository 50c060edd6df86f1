/*
 * Inherits PlaylistUpdateRequest's music ids, pid and operation unchanged, adding no members.
 */
package playlist;

public class UpdateListV2Query extends PlaylistUpdateRequest {
}
