package request;

import app.core.BaseRequest;

public class UpdateListRequest extends BaseRequest {
}
