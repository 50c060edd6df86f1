package playlist;

import app.core.BaseRequest;

public class FavoriteStateIdsQuery extends BaseRequest {
}
