package playlist;

import app.core.BaseRequest;

public class MusicListOperationQuery extends BaseRequest {
}
