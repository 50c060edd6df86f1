package query;

import app.core.BaseRequest;

public class YoungModeContentQuery extends BaseRequest {
}
