package playlist;

import app.core.BaseRequest;

public class FavoriteStateQuery extends BaseRequest {
}
