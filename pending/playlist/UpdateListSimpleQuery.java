package playlist;

import app.core.BaseRequest;

public class UpdateListSimpleQuery extends BaseRequest {
}
