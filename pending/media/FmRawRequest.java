package media;

import app.core.BaseRequest;

public class FmRawRequest extends BaseRequest {
}
