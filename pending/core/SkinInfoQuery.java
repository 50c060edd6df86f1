package core;

import app.core.BaseRequest;

public class SkinInfoQuery extends BaseRequest {
}
