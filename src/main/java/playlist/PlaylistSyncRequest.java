/*
 * A BaseRequest subclass with no fields or methods of its own.
 */
package playlist;

import app.core.BaseRequest;

public class PlaylistSyncRequest extends BaseRequest {
}
