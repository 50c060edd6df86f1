package playlist;

import app.core.BaseRequest;

public class PlaylistRefreshRequest extends BaseRequest {
}
