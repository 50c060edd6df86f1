package playlist;

import app.core.BaseRequest;

public class MusicListDetailQuery extends BaseRequest {
}
