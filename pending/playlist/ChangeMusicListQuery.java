package playlist;

import app.core.BaseRequest;

public class ChangeMusicListQuery extends BaseRequest {
}
