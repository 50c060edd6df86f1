package media;

import app.core.BaseRequest;

public class FmRawRequestAlt extends BaseRequest {
}
