package media;

import app.core.BaseRequest;

public class FmRequest extends BaseRequest {
}
