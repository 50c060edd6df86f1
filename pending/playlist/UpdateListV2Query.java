package playlist;

import app.core.BaseRequest;

public class UpdateListV2Query extends BaseRequest {
}
