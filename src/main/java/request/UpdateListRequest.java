/*
 * Takes UpdateListPostRequest's pid, op and song ids unchanged, adding no members.
 */
package request;

import playlist.UpdateListPostRequest;

public class UpdateListRequest extends UpdateListPostRequest {
}
