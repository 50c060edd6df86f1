package request;

import app.core.BaseRequest;

public class SkinInfoRequest extends BaseRequest {
}
