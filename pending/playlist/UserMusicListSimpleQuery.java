package playlist;

import app.core.BaseRequest;

public class UserMusicListSimpleQuery extends BaseRequest {
}
