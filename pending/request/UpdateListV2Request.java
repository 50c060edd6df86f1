package request;

import app.core.BaseRequest;

public class UpdateListV2Request extends BaseRequest {
}
