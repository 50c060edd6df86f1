package playlist;

import app.core.BaseRequest;

public class UpdateListInfoQuery extends BaseRequest {
}
