package playlist;

import app.core.BaseRequest;

public class ChangeMusicListSimpleQuery extends BaseRequest {
}
