package playlist;

import app.core.BaseRequest;

/**
 * Base of the user song-list queries.
 */
public class PlaylistQuery extends BaseRequest {
}
